/*
 * Backs a list whose rows are either checkboxes or radio buttons, with their state read from
 * files. The constructor reads directPaths[i] + filePaths[0] for each directory. The value from
 * directory 3 becomes the shared radio selection, and directories below 3 or above 10 become
 * on/off checkbox states keyed by index. getItemViewType splits rows by position, and getView
 * inflates or recycles the matching layout through its holder. It then binds the label from array
 * along with the stored state.
 */
package jp.co.velralio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.advop.selfcheck.R;

public class DifferentTypeItemAdapter extends BaseAdapter{
	
	String[] directPaths;
	String[] filePaths;
	String[] ledvalues;
	FileOperation fo;
	/**
	 * These are the only two row types getItemViewType returns, matching the 2 from
	 * getViewTypeCount.
	 */
	final int chekbox_type=0;
	final int radio_type=1;
	private String[] array;
	int preRadioselect=4;
	/**
	 * Keys are row positions. A file holding "0" or nothing gives false, and any other text gives
	 * true.
	 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>(); //用于保存状态
	/**
	 * Holds one entry under the key "radio": the text read from directory 3, which is compared
	 * against ledvalues to pick the checked radio row.
	 */
	public Map<String,String> mapradio=new HashMap<String,String>();
	private Context context;
	private int itemViewType;

	public DifferentTypeItemAdapter(Context context ,String[] directPaths,
			String[] filePaths,String[] array,String[] ledvalues){
		this.context=context;
		this.directPaths=directPaths;
		this.filePaths=filePaths;
		this.array=array;
		this.ledvalues=ledvalues;
		fo=new FileOperation();
		for (int i=0;i<directPaths.length;i++){
			// Directories 4 to 10 are not read, because all radio rows take their state from this
			// single value.
			if (i==3)
			{
				File file=new File(directPaths[i]+filePaths[0]);
				String str=fo.readFromFile(file);
				mapradio.put("radio", str);
			}
			else if ((i<3)||(i>10))
			{
				File file=new File(directPaths[i]+filePaths[0]);
				String str=fo.readFromFile(file);
				
				if (str.equals("0")||str.isEmpty())
				{
					map.put(i, false);
				}	
				else
				{
					map.put(i, true);
				}
			}
		}
	}
	@Override
	public int getCount() {
		return array.length;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Positions 3 to 10 inclusive (eight rows) are radio rows, and every other position is a
	 * checkbox row. The result is also stored in itemViewType for getView.
	 */
	public int getItemViewType(int position) {
        if(position >=3 && position <= 10)
            itemViewType = radio_type;
        else
            itemViewType = chekbox_type;
            return itemViewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover both values getItemViewType returns. The list then only hands back a
            // convertView of the same type, which keeps the getTag casts below valid.
            return 2;//有0,1两种布局
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBoxViewHolder vhbox = null;
            RadioViewHolder vhradio = null;
            // The list may have asked about another position since; take this row's type.
            itemViewType = getItemViewType(position);

            // A new row is inflated with its type's layout, and its child views are cached in a
            // holder set as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                switch (itemViewType) {
                case chekbox_type:
                    vhbox = new CheckBoxViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.ledcheckitem, parent, false);
                  
                    vhbox.text = (TextView)convertView
                            .findViewById(R.id.led_check_textView);
                              
                    vhbox.checkbox = (CheckBox)convertView
                            .findViewById(R.id.led_check_checkBox); 
                    convertView.setTag(vhbox);
               
                    break;

                case radio_type:
                    vhradio = new RadioViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.ledradioitem, parent, false);
                   
                    vhradio.text = (TextView)convertView
                            .findViewById(R.id.led_radio_textView);
                    vhradio.radioButton = (RadioButton)convertView
                            .findViewById(R.id.led_radio_radioButton);
                       
                    convertView.setTag(vhradio);
                    break;
                 }
            } else {
                switch (itemViewType) {
                case chekbox_type:
                    vhbox = (CheckBoxViewHolder) convertView.getTag();
                    break;
                case radio_type:
                    vhradio = (RadioViewHolder) convertView.getTag();
                    break;
                }
            }

            // 给控件对象绑定适当的数据
            switch (itemViewType) {
            case chekbox_type:
            	if (vhbox  != null) {
                    vhbox.text .setText(array[position] );
                    vhbox.checkbox.setChecked(map.get(position));
                    break;
                } 
                break;
            case radio_type:
            	if (vhradio  != null) {
                    vhradio.text .setText(array[position] );
                   
                    if(mapradio.get("radio")!=null)
                    {
                    	// Radio positions 3 to 10 map to ledvalues indexes 0 to 7. For example,
                    	// position 5 is checked only when the stored value equals ledvalues[2].
                    	if (mapradio.get("radio").equals(ledvalues[position-3]))
                    	{
                    		vhradio.radioButton.setChecked(true);
                    	}
                        else
                        {
                        	vhradio.radioButton.setChecked(false);
                        }
                    }
                } 
                break;
        }
         return convertView;
    }
        
    class CheckBoxViewHolder{
    	TextView text;
    	CheckBox checkbox;
    }
    class RadioViewHolder{
    	TextView text;
    	RadioButton radioButton;
    }

}
