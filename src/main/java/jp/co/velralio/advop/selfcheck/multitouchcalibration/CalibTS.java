/*
 * Turns readings on a 1024-count scale into per-channel values and then picks lpdfEvrTable indexes
 * and step counts from them. initParam decodes its integer inputs into bit-weighted Pmir sums, a
 * supply level chosen by LDO and a shifted DAC offset, and InitZParam picks the table entry used
 * for Z. calcResister then fills the Res fields from readings, calcCombinedResiter combines them,
 * and setupEvr searches the table to fill the EVR and step fields that the getters return. All of
 * this passes through shared instance fields, so the steps must run in that order; the setters can
 * replace any field between steps. evrCheck stands apart and uses only its arguments and the
 * table.
 */
package jp.co.velralio.advop.selfcheck.multitouchcalibration;

import android.util.Log;

public class CalibTS {

    /**
     * Entries taken from lpdfEvrTable for X, Y and Z; setupEvr overwrites the X and Y ones with
     * the entries it selects.
     */
    private double m_dfEvrRes_x;
    private double m_dfEvrRes_y;
    private double m_dfEvrRes_xy;
    /**
     * Per-channel results of calcResister; m_dfRes_z is written only by setDfResZ, so it stays 0
     * until that is called.
     */
    private double m_dfRes_x;
    private double m_dfRes_y;
    private double m_dfRes_z;
    private double m_dfRes_z1;
    private double m_dfRes_z2;
    /**
     * Combined values from calcCombinedResiter, used as the search targets in setupEvr.
     */
    private double m_dfRes_cx;
    private double m_dfRes_cy;
    /**
     * Sums of the bit-selected weights in initParam.
     */
    private double m_dfPmir_x;
    private double m_dfPmir_y;
    /**
     * Step counts produced by setupEvr, truncated toward zero.
     */
    private int m_nStep_x;
    private int m_nStep_y;
    /**
     * Table indexes of the entries setupEvr chose for X and Y.
     */
    private int m_byEvr_x;
    private int m_byEvr_y;
    /**
     * Dac_ofs shifted left by 2 and masked, so always a multiple of 4 in 0..252.
     */
    private int m_byDac_ofs;
    /**
     * Supply level from Vdd_Table, its 1/1024 share per count, and the DAC offset times that
     * share.
     */
    private double m_dfPvdd;
    private double m_dfRes_ad;
    private double m_dfVofs;

    /**
     * Entries rise from 0 at index 0; every search below returns the first entry strictly above a
     * target, which the rising order makes the smallest such entry, and index 0 never wins for a
     * non-negative target.
     */
    private static double lpdfEvrTable[] = { 0.0000000000, 833.8840584089,
            860.8453820075, 865.5042192373, 872.1094550861, 882.2029397028,
            894.5846624219, 899.5393327637, 901.6430292037, 906.7552298689,
            912.4359413847, 917.6716187724, 925.1005163132, 930.9934249433,
            936.2770419553, 936.4448748397, 938.7249484187, 944.1821159759,
            950.4296396531, 956.0241488534, 958.4006841145, 964.1788219429,
            970.4015370002, 970.5818280214, 976.3257328256, 978.8959585083,
            984.7389870757, 984.9246454762, 991.6306404599, 997.6271501396,
            997.8177005685, 1000.4068441964, 1006.6071027917, 1013.4899124104,
            1019.8539180725, 1022.5588389165, 1022.7590333964, 1029.1391374262,
            1036.4629659108, 1036.6686421950, 1043.2240223579, 1046.1590709209,
            1052.8354125406, 1053.0476387269, 1060.4747374531, 1066.3600427730,
            1067.5537596741, 1070.5179904317, 1077.6208481199, 1085.7666652837,
            1093.0740038223, 1096.1818567616, 1096.4119197862, 1103.7473189543,
            1110.8508193842, 1112.1462834763, 1118.6208340292, 1123.0762619766,
            1129.6790771504, 1131.0188545736, 1139.8707389379, 1146.6731056278,
            1148.0535200439, 1151.4823639117, 1159.7043690205, 1167.6796425015,
            1176.1354327391, 1179.7343332193, 1181.1955469506, 1188.5016602267,
            1198.2800740375, 1199.7876195727, 1207.3262740009, 1212.5179802589,
            1220.2179747276, 1221.7812613202, 1230.4912784582, 1239.7380217807,
            1240.0322967916, 1244.0335254030, 1253.6358558575, 1264.6736436935,
            1274.5985184584, 1278.8263069844, 1280.5434782609, 1289.1347499169,
            1300.2830090244, 1300.6067326177, 1310.9417145688, 1315.5798195388,
            1326.1550992762, 1326.4918351358, 1338.6843430730, 1349.6358817595,
            1349.9846491830, 1354.7282627904, 1366.1232867824, 1378.8315866557,
            1390.6374651073, 1395.6716070154, 1396.0445762388, 1407.9589057345,
            1421.7027768123, 1422.0897904751, 1434.4547934810, 1440.0098992347,
            1452.6898839937, 1453.0939544287, 1467.2739387525, 1471.1789565612,
            1480.8604682972, 1486.5703602991, 1500.3024759935, 1516.1386370688,
            1530.4250812322, 1536.5243786957, 1536.9764397906, 1551.4301646467,
            1557.2242344730, 1568.0755318233, 1572.5363444416, 1589.8919135308,
            1594.4778962548, 1605.8564946115, 1623.7600325850, 1628.5437728833,
            1640.4155806058, 1647.4250936330, 1664.3066382371, 1671.2440239971,
            1688.6198280399, 1696.0482810477, 1708.9285714286, 1714.2281195052,
            1734.6450056380, 1748.1205250597, 1753.6663307194, 1775.2777777778,
            1780.9975132067, 1795.2057793345, 1802.9682981861, 1822.8901140600,
            1823.5264156604, 1832.1922701064, 1853.0968927654, 1877.3165394453,
            1899.2697128263, 1908.6722767129, 1925.0000000000, 1931.7270212478,
            1956.8677628656, 1957.6010534960, 1981.1089018857, 1991.7204001766,
            2016.0599281101, 2016.8382602711, 2045.1592538091, 2070.8308037139,
            2071.6520092889, 2082.8438573120, 2109.9016322582, 2140.3691609700,
            2168.9524282190, 2181.2233858559, 2182.1344986133, 2211.3845155081,
            2245.4789534162, 2246.4445487509, 2277.4562859026, 2291.4911503187,
            2323.7680115453, 2324.8021274804, 2361.3119917203, 2390.6913078767,
            2396.6995138862, 2411.6916547164, 2448.0424471480, 2490.4883352586,
            2529.2723956527, 2545.9747611474, 2547.2161572052, 2587.1618297569,
            2626.5307123411, 2633.7845939212, 2670.3878229714, 2695.9194519339,
            2734.2826789003, 2742.1448325259, 2794.7642270866, 2836.0136907694,
            2844.4726671640, 2865.6147540984, 2917.0830460737, 2968.0745929502,
            3023.3246530866, 3047.2201963323, 3056.9881889764, 3106.4098483111,
            3174.1102178631, 3184.7100656455, 3238.3839525628, 3276.0084427767,
            3332.8313111317, 3344.5197044335, 3410.6061415236, 3482.6033951705,
            3484.9266033168, 3516.7142961307, 3594.5455883822, 3686.8084105068,
            3772.4424338898, 3809.7196892315, 3825.0000000000, 3902.6891204787,
            4006.6859530471, 4009.7613012156, 4109.6470162813, 4155.5748132524,
            4262.9545029453, 4266.4360029504, 4395.1876944954, 4515.4867848412,
            4519.3931709565, 4572.9986876641, 4705.4873907980, 4859.7662176388,
            5009.6646855471, 5075.6163453771, 5080.5525164114, 5241.9835165885,
            5437.6970888697, 5443.3630393996, 5629.0948127812, 5715.6198686371,
            5920.7455693173, 5927.4635036496, 6170.7264917378, 6418.3802566347,
            6527.0403377111, 6800.3275343865, 7138.2799671593, 7466.4357546387,
            7613.8868613139, 7625.0000000000, 7994.4973718791, 8457.0985401460,
            9132.9993429698, 9686.1559139785, 10376.2395459976, 11096.1801752464,
            11425.0000000000, 12289.4969666330, 15225, 19025, 22825, 26625 };

    public void initParam(int KindOfEVR_x, int KindOfEVR_y, int Pmir_x,
            int Pmir_y, int Dac_ofs, int LDO) {
        // Weights for Pmir bits 0 to 4; the loops never look at bit 5 or higher.
        double[] Pmir_Res_T = { 0.0125, 0.0125, 0.0250, 0.0500, 0.1000 };
        // Eight levels, indexed by the low three bits of LDO, so any LDO value lands in range.
        double[] Vdd_Table = { 1.5000, 1.5560, 1.6150, 1.6800, 1.7500, 1.8260,
                1.9090, 2.0000 };
        int i;
        double temp;
        m_dfPmir_x = 0.0;

        // Example: Pmir_x = 5 sets bits 0 and 2, giving 0.0125 + 0.0250 = 0.0375.
        for (i = 0; i < 5; i++) {
            temp = ((1 << i) & Pmir_x) != 0 ? Pmir_Res_T[i] : 0.0;
            m_dfPmir_x = m_dfPmir_x + temp;
        }
        m_dfPmir_y = 0.0;

        for (i = 0; i < 5; i++) {
            temp = ((1 << i) & Pmir_y) != 0 ? Pmir_Res_T[i] : 0.0;
            m_dfPmir_y = m_dfPmir_y + temp;
        }

        // KindOfEVR values are used as raw indexes; one outside the table throws
        // ArrayIndexOutOfBoundsException.
        m_dfEvrRes_x = lpdfEvrTable[KindOfEVR_x];
        m_dfEvrRes_y = lpdfEvrTable[KindOfEVR_y];
        m_dfPvdd = Vdd_Table[(LDO & 7)];
        m_dfRes_ad = m_dfPvdd / 1024.0;
        // Only the low six bits of Dac_ofs survive: 10 gives 40, while 70 gives 280 & 0xff = 24.
        m_byDac_ofs = ((Dac_ofs << 2) & 0xff);
        // Example: LDO = 5 selects 1.8260, so one count is about 0.001783 and an offset of 40
        // gives about 0.0713.
        m_dfVofs = m_byDac_ofs * m_dfRes_ad;

    }

    public void InitZParam(int KindOfEVR_xy) {
        // This entry is the one calcResister multiplies by for dir 2 and 3.
        m_dfEvrRes_xy = lpdfEvrTable[KindOfEVR_xy];
    }

    private static final String TAG = "SelfCheck:" + CalibTS.class.getSimpleName();

    /**
     * Scales the entry at kind by val/128 and returns the index of the first entry above the
     * result. With val = 128 the entry is unchanged, so kind 1 (833.88) returns 2; val = 0 returns
     * 1. A result at or above the last entry finds nothing and falls through to 0.
     */
    public int evrCheck(int kind, int val) {
        Log.d(TAG, "evrCheck() byValue=" + kind + " byResValue=" + val);
        double temp = lpdfEvrTable[kind];
        temp = temp * val;
        temp = temp / 128.0;

        for (int i = 0; i < 256; i++)
            if (temp < lpdfEvrTable[i]) {
                Log.d(TAG, "evrCheck ret=" + i);
                return i;
            }

        Log.d(TAG, "evrCheck ret=" + 0);
        return 0;
    }

    /**
     * Computes entry * Pmir / (1 - reading/1024). A reading must stay below 1024 to keep the
     * divisor positive. Example: entry 1000, Pmir 0.05, reading 512 gives 50 / 0.5 = 100. Dir 2
     * and 3 both use Pmir_x with the xy entry, and any other dir changes nothing.
     */
    public void calcResister(int temp, int dir) {
        Log.d(TAG, "calcResister() nResValue=" + temp + " nType=" + dir);
        if (dir == 0) {
            m_dfRes_x = m_dfEvrRes_x * m_dfPmir_x / (1.0 - (temp / 1024.0));
            Log.d(TAG, "calcResister() m_dfRes_x=" + m_dfRes_x + " m_dfEvrRes_x=" + m_dfEvrRes_x + " m_dfPmir_x=" + m_dfPmir_x);
        } else if (dir == 1) {
            m_dfRes_y = m_dfEvrRes_y * m_dfPmir_y / (1.0 - (temp / 1024.0));
            Log.d(TAG, "calcResister() m_dfRes_y=" + m_dfRes_y + " m_dfEvrRes_y=" + m_dfEvrRes_y + " m_dfPmir_y=" + m_dfPmir_y);
        } else if (dir == 2) {
            m_dfRes_z1 = m_dfEvrRes_xy * m_dfPmir_x / (1.0 - temp / 1024.0);
        } else if (dir == 3) {
            m_dfRes_z2 = m_dfEvrRes_xy * m_dfPmir_x / (1.0 - temp / 1024.0);
        }
    }

    /**
     * Each channel is taken in parallel with the other channel plus twice Z. Example: x = y = 100
     * and z = 50 give 1/100 + 1/200 = 0.015, so cx = 66.67. With z still 0, this reduces to x in
     * parallel with y.
     */
    public void calcCombinedResiter() {
        double temp;
        temp = 1 / m_dfRes_x + 1 / (m_dfRes_z * 2 + m_dfRes_y);
        m_dfRes_cx = 1 / temp;
        temp = 1 / m_dfRes_y + 1 / (m_dfRes_z * 2 + m_dfRes_x);
        m_dfRes_cy = 1 / temp;
        Log.d(TAG, "calcCombinedResiter x=" + m_dfRes_x + " y=" + m_dfRes_y + " z=" + m_dfRes_z);
        Log.d(TAG, "calcCombinedResiter cx=" + m_dfRes_cx + " cy=" + m_dfRes_cy);
    }

    public void setupEvr() {
        double temp;

        // The factor is 949/1024 of cx/Pmir_x. If no entry lies above it, m_dfEvrRes_x and
        // m_byEvr_x keep their earlier values.
        temp = 0.92675781250 * m_dfRes_cx / m_dfPmir_x;
        for (int i = 0; i < 256; i++) {
            if (temp < lpdfEvrTable[i]) {
                m_dfEvrRes_x = lpdfEvrTable[i];
                m_byEvr_x = i;
                break;
            }
        }
        // Inverts calcResister's formula to predict the reading for the chosen entry. Example:
        // Pmir 0.05, entry 1200 and Res_x 100 give 1024 * (1 - 0.6) = 409.6.
        temp = 1024 * (1 - m_dfPmir_x * m_dfEvrRes_x / m_dfRes_x);
        Log.d(TAG, "dfTemp-1=" + temp);
        // On a predicted reading of 350 or less, takes the entry just below the first one above
        // 674/1024 of Res_x/Pmir_x. Starting at 1 keeps i - 1 a valid index, and an entry at or
        // below that target lifts the reading to at least 1024 - 674 = 350.
        if (temp <= 350.0) {
            temp = 0.658203125 * m_dfRes_x / m_dfPmir_x;
            for (int i = 1; i < 256; i++) {
                if (temp < lpdfEvrTable[i]) {
                    m_dfEvrRes_x = lpdfEvrTable[i - 1];
                    m_byEvr_x = i - 1;
                    temp = 1024 * (1 - m_dfPmir_x * m_dfEvrRes_x / m_dfRes_x);
                    break;
                }
            }
        }
        // Here temp holds the predicted reading, so each step is (offset + reading) counts of
        // m_dfRes_ad, divided by 1024 again.
        double dfRES_ad_x = (m_byDac_ofs + temp) * m_dfRes_ad / 1024;
        temp = (1 / m_dfRes_cx) - (1 / m_dfRes_x);
        // Adds the offset voltage to Pvdd * Pmir * entry scaled by how far 1/cx exceeds 1/x.
        temp = m_dfVofs + temp * m_dfPvdd * m_dfPmir_x * m_dfEvrRes_x;
        // The int cast truncates, so 12.9 steps become 12.
        m_nStep_x = (int) (temp / dfRES_ad_x);
        // The Y side repeats the X steps with Pmir_y, m_dfRes_y and m_dfRes_cy.
        temp = 0.92675781250 * m_dfRes_cy / m_dfPmir_y;
        Log.d(TAG, "dfTemp=" + temp);
        for (int i = 0; i < 256; i++) {
            if (temp < lpdfEvrTable[i]) {
                m_dfEvrRes_y = lpdfEvrTable[i];
                m_byEvr_y = i;
                Log.d(TAG, "evr_y=" + m_byEvr_y + " " + m_dfEvrRes_y);
                break;
            }
        }
        temp = 1024 * (1 - m_dfPmir_y * m_dfEvrRes_y / m_dfRes_y);
        Log.d(TAG, "dfTemp2=" + temp);
        if (temp <= 350.0) {
            temp = 0.65820312500 * m_dfRes_y / m_dfPmir_y;
            Log.d(TAG, "dfTemp3=" + temp);
            for (int i = 1; i < 256; i++) {
                if (temp < lpdfEvrTable[i]) {
                    m_dfEvrRes_y = lpdfEvrTable[i - 1];
                    m_byEvr_y = i - 1;
                    temp = 1024 * (1 - m_dfPmir_y * m_dfEvrRes_y / m_dfRes_y);
                    Log.d(TAG, "evr_y=" + m_byEvr_y + " " + m_dfEvrRes_y);
                    Log.d(TAG, "dfTemp4=" + temp);
                    break;
                }
            }
        }
        double dfRES_ad_y = (m_byDac_ofs + temp) * m_dfRes_ad / 1024;
        temp = (1 / m_dfRes_cy) - (1 / m_dfRes_y);
        temp = m_dfVofs + temp * m_dfPvdd * m_dfPmir_y * m_dfEvrRes_y;
        m_nStep_y = (int) (temp / dfRES_ad_y);
    }

    public double getDfEvrResX() {
        return m_dfEvrRes_x;
    }

    public double getDfEvrResY() {
        return m_dfEvrRes_y;
    }

    public double getDfEvrResXy() {
        return m_dfEvrRes_xy;
    }

    public double getDfResX() {
        return m_dfRes_x;
    }

    public double getDfResY() {
        return m_dfRes_y;
    }

    public double getDfResZ() {
        return m_dfRes_z;
    }

    public double getDfResZ1() {
        return m_dfRes_z1;
    }

    public double getDfResZ2() {
        return m_dfRes_z2;
    }

    public double getDfResCx() {
        return m_dfRes_cx;
    }

    public double getDfResCy() {
        return m_dfRes_cy;
    }

    public double getDfPmirX() {
        return m_dfPmir_x;
    }

    public double getDfPmirY() {
        return m_dfPmir_y;
    }

    public int getNStepX() {
        return m_nStep_x;
    }

    public int getNStepY() {
        return m_nStep_y;
    }

    public int getByEvrX() {
        return m_byEvr_x;
    }

    public int getByEvrY() {
        return m_byEvr_y;
    }

    public int getByDacOfs() {
        return m_byDac_ofs;
    }

    public void setDfEvrResX(double mDfEvrResX) {
        m_dfEvrRes_x = mDfEvrResX;
    }

    public void setDfEvrResY(double mDfEvrResY) {
        m_dfEvrRes_y = mDfEvrResY;
    }

    public void setDfEvrResXy(double mDfEvrResXy) {
        m_dfEvrRes_xy = mDfEvrResXy;
    }

    public void setDfResX(double mDfResX) {
        m_dfRes_x = mDfResX;
    }

    public void setDfResY(double mDfResY) {
        m_dfRes_y = mDfResY;
    }

    /**
     * This setter is the only writer of m_dfRes_z, so it must come before calcCombinedResiter.
     */
    public void setDfResZ(double mDfResZ) {
        m_dfRes_z = mDfResZ;
    }

    public void setDfResZ1(double mDfResZ1) {
        m_dfRes_z1 = mDfResZ1;
    }

    public void setDfResZ2(double mDfResZ2) {
        m_dfRes_z2 = mDfResZ2;
    }

    public void setDfResCx(double mDfResCx) {
        m_dfRes_cx = mDfResCx;
    }

    public void setDfResCy(double mDfResCy) {
        m_dfRes_cy = mDfResCy;
    }

    /**
     * Changes the weight used by calcResister for dir 0, 2 and 3 and by the X half of setupEvr.
     */
    public void setDfPmirX(double mDfPmirX) {
        m_dfPmir_x = mDfPmirX;
    }

    public void setDfPmirY(double mDfPmirY) {
        m_dfPmir_y = mDfPmirY;
    }

    public void setNStepX(int mNStepX) {
        m_nStep_x = mNStepX;
    }

    public void setNStepY(int mNStepY) {
        m_nStep_y = mNStepY;
    }

    public void setByEvrX(int mByEvrX) {
        m_byEvr_x = mByEvrX;
    }

    public void setByEvrY(int mByEvrY) {
        m_byEvr_y = mByEvrY;
    }

    /**
     * Changes the offset added in setupEvr's step divisor but leaves m_dfVofs as initParam
     * computed it.
     */
    public void setByDacOfs(int mByDacOfs) {
        m_byDac_ofs = mByDacOfs;
    }

}
