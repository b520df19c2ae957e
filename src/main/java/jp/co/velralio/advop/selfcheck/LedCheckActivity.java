/*
 * Activity that drives six LED control directories through text files. onCreate reads the
 * directory and file names from resources; ledCreatFile makes each directory, and ledwriteFiles
 * creates its four control files with defaults. Tapping a list item toggles the adapter's
 * selection, and writeAllFiles writes "1" or "0" to the first control file of each LED. Index 2
 * instead blinks through WriteLed3Thread, and index 4 gets a colour value. The volatile start flag
 * is shared with the blink threads; onStop clears it and clicks the item again if it is still
 * selected, so the LEDs are written off.
 */
package jp.co.velralio.advop.selfcheck;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import jp.co.velralio.widget.FileOperation;
import jp.co.velralio.widget.LedAdapter;

/**
 * LED点灯(LED)のアクティビティです。<br>
 *
 * <br>
 * 各LEDの制御ファイルへ値を書き込み、点灯・消灯させるテストです。<br>
 *
 */
public class LedCheckActivity extends Activity {
  StringBuilder sb;
  String [] directPaths,filePaths,gpioFilePaths;
  Boolean isCreatFile,isgpioCreatFile;
  /**
   * Two colour values alternated by WriteLed3Thread, index 0 first, then 1, then back to 0.
   */
  int [] colors = new int[] {0x00010000, 0x00000100};
  /**
   * Value written to LED index 4 when it is switched on.
   */
  int led6color = 0x00010001;
  /**
   * Volatile, so a running WriteLed3Thread sees start turned false from the UI thread and leaves
   * its loop.
   */
  volatile Boolean start,isWriteFile = true;	//シーケンス処理変数
  ListView led_listView;
  LedAdapter adapter;
  FileOperation fo;
  File fileLed3;

    /**
   * 初期処理を行います。
   * @param savedInstanceState 保存された状態
   *
   */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ビューの変数取得
		setContentView(R.layout.led_check);
		sb = new StringBuilder();

		// パスを配列から取得
		directPaths = getResources().getStringArray(R.array.directPaths);

		// ファイル名を配列から取得
		filePaths = getResources().getStringArray(R.array.filePaths);

		//GPIO処理
    gpioFilePaths = getResources().getStringArray(R.array.GPIOfilePaths);
		led_listView = (ListView) findViewById(R.id.led_listView);

		//FileOperation(action class)をオブジェクト変数に参照する。
		fo=new FileOperation();

		//ファイル作成を行う
		ledCreatFile(directPaths, filePaths);

		//LedAdapter(adapter class)を新規で実行する
		adapter = new LedAdapter(this);

		//リストビューに独自で作成のLedAdapterを設定する。
		led_listView.setAdapter(adapter);

		led_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    	//リストを選択した時の処理
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is flipped before the write, so the first tap selects and writes
				// "1" and the second deselects and writes "0".
				sb = new StringBuilder();

    		//選択状態を反転する
      	adapter.setSelect(!adapter.getSelect());

      	//リスト要素の変化を反映
  			adapter.notifyDataSetChanged();

  			//全てのファイル点灯に処理を実行する
      	if (adapter.getSelect()) {
      		writeAllFiles("1");
      	}else{
      		writeAllFiles("0");
      	}
			}
		});
	}

	/**
	 * LED点灯(LED3)のメソッドを実行します。<br>
	 * 別スレッドで500ミリ秒間隔で色を切り替えて点灯。<br>
	 *
	 * @param content 1 or 0 点灯する LED3 種類／点灯させない状態
	 * @param file  ファイル情報
	 *
	 */
	public void writeLed3Value(String content,File file){
		// Stored in the shared field the blink threads read, so a later call replaces the file
		// that every running thread writes to.
		fileLed3=file;
		//LED用スレッド
		WriteLed3Thread led3Thread = new WriteLed3Thread();
		if(content.equals("0")){
			//スレッドの点灯処理を停止
			start=false;
		}else{
			// Each "1" starts a new thread; all threads share start and fileLed3, so a single "0"
			// stops all of them. start is set here, so a "0" that comes before the thread runs holds.
			start=true;
			led3Thread.start();
		}
	}

	/**
	 * LED点灯(LED3)の内容です。<br>
	 * 赤と緑を順番に点灯します。<br>
	 *
	 */
	class WriteLed3Thread extends Thread {
    @Override
    public void run() {
      super.run();
      int i=0;
      while (start) {
				try {
					// Writes colors[i] as a decimal string; the blink rate comes from the 500 ms
					// sleep below.
					Boolean isWriteFile = fo.writeFile(fileLed3,String.valueOf(colors[i]));
					if(!isWriteFile){
						Log.d("Write Led3 failed",String.valueOf(colors[i]));
					}else{
						Log.d("Write Led3 success",String.valueOf(colors[i]));
					}
      		//スレッドは500ミリ秒休み停止
      		sleep(500);
      		//0(赤0x00010000)→1(緑0x00000100)→0....
      		i++;
      		if(i>1)i=0;
				} catch (InterruptedException e) {
					Log.d("WriteLed3 failed",String.valueOf(colors[i]));
					}
      }
      // Once start turns false the loop ends, and the file is set to "0", leaving the LED off.
      Boolean isWriteFile = fo.writeFile(fileLed3, "0");
			if(!isWriteFile){
				Log.d("Write Led3 failed",fileLed3.getPath());
			}else{
				Log.d("Write Led3 success",fileLed3.getPath());
			}
		}
	}

  /**
   *  GPIOのテストの処理を記載
   * @param content 1 or 0
   * @param value1 content が 0 の時に書き込む値
   * @param value2 content が 0 以外の時に書き込む値
   * @param file 書き込み先ファイル
   */
  public Boolean writeLed6Value(String content,String value1,String value2,File file){
		Boolean iswrite = false;

  	// Any content other than exactly "0" counts as on and writes value2.
  	if(content.equals("0")){
			iswrite = fo.writeFile(file,value1);
		}else{
			iswrite = fo.writeFile(file,value2);
		}

		if(iswrite){
			Log.d("Write Led6 success",file.getPath());
		}else{
			Log.d("Write Led6 failed",file.getPath());
		}
		return iswrite;
    }

    	
  /**
   * 全LEDの点灯消灯を実施
   * @param content 1 or 0
   *
   */
  public void writeAllFiles(String content){
		Boolean iswrite = false;

  	// Only filePaths[0], the first control file in each directory, is written here, for every
  	// entry of directPaths.
  	for (int i = 0; i < directPaths.length; i++) {
  		//directPathsを利用して、制御ファイルを1つ設定する。
  		File file = new File(directPaths[i] + filePaths[0]);

  		//LED3は別スレッドで点滅
  		if(i==2){
  			writeLed3Value(content,file);
  			//GPIOの独自処理
  		}else if(i==4){
  			iswrite = writeLed6Value(content,"0", String.valueOf(led6color),file);
  		}else{
  			iswrite = fo.writeFile(file, content);
  		}

  		// Index 2 is left out of this log because its write happens in the thread, and iswrite
  		// would still hold the previous index's result.
  		if(!(i==2)){
				if(iswrite){
					Log.d("write file Success",file.getPath());
				}else{
					Log.d("write file failed",file.getPath());
				}
  		}
  	}
  }
  /**
   * Creates the four control files filePaths[0..3] under directory i and writes defaults only to
   * files that did not exist: "0x00000000" for file 0 at indexes 2 and 5, "0" for file 0
   * elsewhere, "none" for file 1, and "1000" for files 2 and 3. A directory at a file's path is
   * removed first.
   */
  public void ledwriteFiles(int i){
		Boolean iswrite=false;

		// LEDの制御ファイルを作成し、初期値を書き込む
		for (int j = 0; j < 4; j++) {
			File file = new File(directPaths[i] + filePaths[j]);
			if (file.isDirectory()) {
				file.delete();
			}
			if (!file.exists()) {
				Log.d("file is not exists", file.getPath());
				try {
					Boolean isnewfile = file.createNewFile();
					//書き込みと読み取りを許可
					file.setWritable(true);
					file.setReadable(true);
					if (!isnewfile) {
						Log.d("create file failed", file.getPath());
					} else {
						Log.d("create file Success", file.getPath());
					}
				} catch (IOException e) {
					Log.d("create file failed", file.getPath());
				}

				switch (j) {
					case 0:
						if (i == 2 || i == 5) {
							iswrite = fo.writeFile(file, "0x00000000");
						} else {
							iswrite = fo.writeFile(file, "0");
						}
						break;
					case 1:
						iswrite = fo.writeFile(file, "none");
						break;
					case 2:
						iswrite = fo.writeFile(file, "1000");
						break;
					case 3:
						iswrite = fo.writeFile(file, "1000");
						break;
				}
			} else {
				Log.d("file is exists", file.getPath());
			}
			if (!iswrite) {
				Log.d("write file failed", file.getPath());
			} else {
				Log.d("write file Suceess", file.getPath());
			}
		}
  	}
  

  /**
   * 制御ファイルを設定するメソッドです。<br>
   * 
   * @param directPaths LEDごとのフォルダ
   * @param filePaths 制御ファイル名
   * 
   */
  public void ledCreatFile(String[] directPaths,String [] filePaths){
		//指定パス配列をもとに制御ファイル生成
		for(int i=0;i<6;i++){
			// Indexes 0 to 5 are handled, so directPaths needs at least six entries; a missing
			// directory is created with its parents by mkdirs.
			File direct = new File(directPaths[i]);
			if(!direct.exists()){
				Log.d("direct is not exists", direct.getPath() );
				Boolean isdirectSuccess=	direct.mkdirs();
				if(!isdirectSuccess){
					Log.d("create direct failed", direct.getPath());
				}else{
					Log.d("create direct Success", direct.getPath());
				}
			}else{
				Log.d("direct is exists", direct.getPath() );
			}

			//directPathsの指定場所に、filePathsの名前のファイルを作成
			ledwriteFiles(i);

		}//for close
  }

  @Override
  protected void onStop() {
  	super.onStop();
  	//シーケンス停止
  	start=false;
  	if(adapter.getSelect()){
    	// Clicking the item again runs the click listener, which flips the selection to false and
    	// writes "0" to every LED.
    	led_listView.performItemClick(null, 0, 0);
  		Log.i("adapter.getSelect()", "" + adapter.getSelect());
    }
  }

}
