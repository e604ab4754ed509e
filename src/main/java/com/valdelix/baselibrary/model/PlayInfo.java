/*
 * Holds the connected video device's state in static fields shared by the whole app, and derives
 * device classes from them. setPlayInfo fills the chip, band and frame rate fields from a received
 * byte array, while initConfigure clears the identity fields before a new device is read. The
 * boolean predicates combine deviceType, deviceId, chipMaker, chipType and wifiRate, so their
 * answers depend on which of these have been set. setFirmwareVer builds firmwareVer from
 * firVersion and the device id or type, so those must be set before it is called. The nested enums
 * name the stream, decode, device, band and sub camera kinds, several with numeric codes.
 */
package com.valdelix.baselibrary.model;

import com.valdelix.baselibrary.utils.ObjectUtils;

public class PlayInfo {

    /**
     * These defaults hold until other code assigns the fields; nothing in this class changes
     * transportMode, streamType or decodeType.
     */
    public static TransportMode transportMode = TransportMode.TCP;//视频传输方式
    public static StreamType streamType = StreamType.H264;//视频流类型
    public static String firmwareVer;//固件版本字符类型
    public static String firVersion;
    public static DecodeType decodeType = DecodeType.HARD;//解码方式

    /**
     * Taken straight from a signed byte in setPlayInfo, so a packet value above 127 arrives here
     * negative.
     */
    public static int chipMaker;//芯片厂商代码
    public static int chipType;//芯片类型：0-无芯片，1-5G，2-2.4G
    public static int wifiRate;
    /**
     * Zero means no id; setFirmwareVer then falls back to deviceType.
     */
    public static int deviceId = 0;
    public static int bandId = 0;
    /**
     * Stays 25 until setPlayInfo overwrites it from byte 8.
     */
    public static int frameRate = 25;
    public static int frameWidth;
    public static int frameHeight;
    public static int cameraIndex;
    public static boolean mirror = false;
    /**
     * Null after initConfigure; the predicates compare by identity, so a null type makes every
     * deviceType term false.
     */
    public static DeviceType deviceType;

    public static SubCameraType subCameraType = SubCameraType.NO;//副摄像头传输方式

    public static ScreenScaleType screenScaleType = ScreenScaleType.FULL;//屏幕模式
    public static ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;//屏幕方向

    public static String wifiName = "";//wifi名称

    /**
     * Resets only identity fields; chipMaker, chipType, wifiRate, bandId, frameRate and the mode
     * enums keep their previous values across devices.
     */
    public static void initConfigure() {
        deviceType = null;
        deviceId = 0;
        mirror = false;
        cameraIndex = 0;
        subCameraType = SubCameraType.NO;//副摄像头传输方式
        firmwareVer = null;
    }

    public static boolean is872() {
        // True on any one term; chipMaker 3 with chipType 2 is not here, it counts as Mr100
        // instead.
        return deviceType == DeviceType.VGA2 || deviceType == DeviceType.VGA2_872ET_320_320 || deviceType == DeviceType.VGA2_872AT_640_640
                || deviceId == DeviceId._872_720.getId() || deviceId == DeviceId._872_DOUBLE_CAMERA.getId()
                || (chipMaker == 3 && chipType == 1)
                || (chipMaker == 4 && (chipType == 1 || chipType == 2));
    }

    public static boolean isMr100() {
        // Lists all twelve Mr100 constants, deviceId 41, or chipMaker 3 with chipType 2; since &&
        // binds tighter than ||, the last pair is tested as one term.
        return deviceType == DeviceType.Mr100_ssv6x5x_2048_2048 ||
                deviceType == DeviceType.Mr100_ssv6x5x_1920_1920 ||
                deviceType == DeviceType.Mr100_ssv6x5x_1920_1280 ||
                deviceType == DeviceType.Mr100_ssv6x5x_4000_2048 ||
                deviceType == DeviceType.Mr100_ssv6x5x_4000_1920 ||
                deviceType == DeviceType.Mr100_ssv6x5x_4000_1280 ||
                deviceType == DeviceType.Mr100_8801_2048_2048 ||
                deviceType == DeviceType.Mr100_8801_1920_1920 ||
                deviceType == DeviceType.Mr100_8801_1920_1280 ||
                deviceType == DeviceType.Mr100_8801_4000_2048 ||
                deviceType == DeviceType.Mr100_8801_4000_1920 ||
                deviceType == DeviceType.Mr100_8801_4000_1280 ||
                deviceId == 41
                || (chipType == 2) && (chipMaker == 3) //new mr100
                ;
    }

    public static boolean is5G() {
        // wifiRate 1 alone is enough; otherwise the type must be in this list, which has no Mr100
        // type, so those count as 5G only through wifiRate.
        return wifiRate == 1 || deviceType == DeviceType.HZ_5G_720_1 || deviceType == DeviceType.HZ_5G_720_2
                || deviceType == DeviceType.HZ_5G_1080_1 || deviceType == DeviceType.HZ_5G_1080_2
                || deviceType == DeviceType.UDP_2K || deviceType == DeviceType.UDP_4K||deviceType==DeviceType.RTSP_720||deviceType==DeviceType.RTSP_1080 || deviceType == DeviceType.UDP_2K_30||deviceType==DeviceType.UDP_2_7K
                || deviceType == DeviceType.HI2K || deviceType == DeviceType.HI4K||deviceType==DeviceType.FH8626_ssv6x5x_5g_1920_1280 || deviceType == DeviceType.FH8856_8812cu_4000_1280;
    }

    public static boolean isSubYuv() {
        // Depends only on deviceId, so it is false once initConfigure has set the id to 0.
        return deviceId == 61 || deviceId == 63 || deviceId == 65
                || deviceId == 59
                || deviceId == 80
                ;
    }


    public static boolean isHisi() {
        // Tests only ids 71, 72, 99 and 100; a deviceType of HI2K or HI4K alone does not make this
        // true.
        return deviceId == 71 || deviceId == 72
                || deviceId == 99
                || deviceId == 100
                ;
    }

    public static boolean isGK() {
        return chipMaker == 7;
    }

    // new mr100
    public static boolean isNewMr100() {
        // Same pair as the last term of isMr100, so every device true here is also true there, but
        // not the reverse.
        return chipMaker == 3 && chipType == 2;
    }

    /**
     * The array needs at least nine bytes; only indexes 2, 3, 4 and 8 are read, and deviceId and
     * deviceType are left untouched.
     */
    public static void setPlayInfo(byte[] playData) {
        chipMaker = playData[2];//芯片厂商代码
        chipType = playData[3];//芯片类型：0-无芯片 1-5G 2-2.4G
        bandId = ObjectUtils.toInt(playData[4]);
        frameRate = ObjectUtils.toInt(playData[8]);
    }

    public static String string() {
        // Output begins like "wifi device info = [transportMode=TCP,streamType:H264,..."; bandId,
        // deviceType, cameraIndex and mirror are not included.
        return "wifi device info = [" + "transportMode=" + transportMode + ","
                + "streamType:" + streamType + ","
                + "firmwareVer:" + firmwareVer + ","
                + "firVersion:" + firVersion + ","
                + "decodeType:" + decodeType + ","
                + "chipMaker:" + chipMaker + ","
                + "chipType:" + chipType + ","
                + "wifiRate:" + wifiRate + ","
                + "deviceId:" + deviceId + ","
                + "frameRate:" + frameRate + ","
                + "frameWidth:" + frameWidth + ","
                + "frameHeight:" + frameHeight + "]";
    }

    /**
     * A nonzero deviceId wins: firVersion "V1" with deviceId 41 gives "V1_41X". With id 0,
     * deviceType picks a suffix instead, e.g. UDP_2K gives "V1_40"; here deviceType must not be
     * null, as a switch on a null enum throws NullPointerException.
     */
    public static void setFirmwareVer() {
        if (deviceId != 0) {
            firmwareVer = firVersion + "_" + deviceId + "X";
        } else {
            switch (deviceType) {
                case YUV:
                    // YUV adds no suffix, so firmwareVer equals firVersion.
                    firmwareVer = firVersion;
                    break;

                // These three VGA types share one suffix, so firmwareVer alone cannot tell them
                // apart.
                case MJ_VGA:
                case VS_VGA:
                case VGA:
                    firmwareVer = firVersion + "_10";
                    break;

                case VGA2:
                    firmwareVer = firVersion + "_11";
                    break;
                case VGA2_872ET_320_320:
                    firmwareVer = firVersion + "_1_01";
                    break;
                case VGA2_872AT_640_640:
                    firmwareVer = firVersion + "_1_02";
                    break;


                case UDP_720:
                    firmwareVer = firVersion + "_20";
                    break;
                case RTSP_720:
                    firmwareVer = firVersion + "_21";
                    break;
                case HZ_5G_720_1:
                    firmwareVer = firVersion + "_22";
                    break;
                case HZ_5G_720_2:
                    firmwareVer = firVersion + "_23";
                    break;
                case YU_YAN_720:
                    firmwareVer = firVersion + "_24";
                    break;
                case _720P:
                    firmwareVer = firVersion + "_25";
                    break;


                case UDP_1080:
                    firmwareVer = firVersion + "_30";
                    break;

                case I_1080:
                    firmwareVer = firVersion + "_31";
                    break;
                case HZ_5G_1080_1:
                    firmwareVer = firVersion + "_32";
                    break;
                case RTSP_1080:
                    firmwareVer = firVersion + "_33";
                    break;

                case HZ_5G_1080_2:
                    firmwareVer = firVersion + "_34";
                    break;

                //8626-24G-1920*1280
                case FH8626_ssv6x5x_24g_1920_1280:
                    firmwareVer = firVersion + "_3_01";
                    break;
                //8626-5G-1920*1280
                case FH8626_ssv6x5x_5g_1920_1280:
                    firmwareVer = firVersion + "_3_02";
                    break;

                // mr100
                case Mr100_ssv6x5x_1920_1920:
                    firmwareVer = firVersion + "_3_03";
                    break;
                case Mr100_ssv6x5x_1920_1280:
                    firmwareVer = firVersion + "_3_04";
                    break;
                case Mr100_8801_1920_1920:
                    firmwareVer = firVersion + "_3_05";
                    break;

                case UDP_2K:
                    firmwareVer = firVersion + "_40";
                    break;
                case UDP_2K_30:
                    firmwareVer = firVersion + "_41";
                    break;
                case UDP_2_7K:
                    firmwareVer = firVersion + "_42";
                    break;
                // hisi 2k
                case HI2K:
                    firmwareVer = firVersion + "_43";
                    break;
                // 25k
                case HI25K:
                    firmwareVer = firVersion + "_44";
                    break;

                // mr100
                case Mr100_ssv6x5x_2048_2048:
                    firmwareVer = firVersion + "_4_01";
                    break;
                case Mr100_8801_2048_2048:
                    firmwareVer = firVersion + "_4_02";
                    break;

                case UDP_4K:
                    firmwareVer = firVersion + "_50";
                    break;
                // hisi 4k
                case HI4K:
                    firmwareVer = firVersion + "_51";
                    break;
                // 8856
                case FH8856_8812cu_4000_1280:
                    firmwareVer = firVersion + "_5_01";
                    break;
                // mr100
                case Mr100_ssv6x5x_4000_2048:
                    firmwareVer = firVersion + "_5_02";
                    break;
                case Mr100_ssv6x5x_4000_1920:
                    firmwareVer = firVersion + "_5_03";
                    break;
                case Mr100_ssv6x5x_4000_1280:
                    firmwareVer = firVersion + "_5_04";
                    break;
                case Mr100_8801_4000_2048:
                    firmwareVer = firVersion + "_5_05";
                    break;
                case Mr100_8801_4000_1920:
                    firmwareVer = firVersion + "_5_06";
                    break;
                case Mr100_8801_4000_1280:
                    firmwareVer = firVersion + "_5_07";
                    break;

                // A type with no case leaves firmwareVer as it was, which is null right after
                // initConfigure.
                default:
                    break;
            }
        }
    }


    /**
     * Unlike the other enums here, it carries no numeric code.
     */
    public enum TransportMode {
        UDP, TCP, RTSP
    }

    public enum StreamType {
        /**
         * Codes run 1 to 5 in declaration order; there is no lookup from code back to constant
         * here.
         */
        H264_VGA(1), H264(2), JPEG(3), H265(4), YUV(5);
        private final int type;

        StreamType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

    }

    public enum DecodeType {
        SOFT, HARD, NO_DECODE
    }

    /**
     * No numeric code; constants are matched by identity in the predicates and in setFirmwareVer.
     */
    public enum DeviceType {
        YUV,
        MJ_VGA,
        VS_VGA,
        VGA,
        VGA2,
        VGA2_872ET_320_320,
        VGA2_872AT_640_640,
        YU_YAN_720,
        UDP_720,
        HZ_5G_720_1,
        HZ_5G_720_2,
        UDP_1080,
        HZ_5G_1080_1,
        HZ_5G_1080_2,
        UDP_2K,
        UDP_4K,
        RTSP_720,
        _720P,
        RTSP_1080,
        I_1080,
        UDP_2K_30,
        UDP_2_7K,
        // hisi 2k
        HI2K,
        HI25K,
        // hisi 4k
        HI4K,
        FH8626_ssv6x5x_24g_1920_1280,
        FH8626_ssv6x5x_5g_1920_1280,
        FH8856_8812cu_4000_1280,
        // mr100
        Mr100_ssv6x5x_2048_2048,
        Mr100_ssv6x5x_1920_1920,
        Mr100_ssv6x5x_1920_1280,

        Mr100_ssv6x5x_4000_2048,
        Mr100_ssv6x5x_4000_1920,
        Mr100_ssv6x5x_4000_1280,

        Mr100_8801_2048_2048,
        Mr100_8801_1920_1920,
        Mr100_8801_1920_1280,

        Mr100_8801_4000_2048,
        Mr100_8801_4000_1920,
        Mr100_8801_4000_1280,

    }

    public enum DeviceId {
        /**
         * In this class only _872_720 and _872_DOUBLE_CAMERA are used, in is872; the other
         * predicates compare deviceId with bare numbers.
         */
        _872_720(1), _872_DOUBLE_CAMERA(2), MR100_5G_8822CS_4K(10), _8626_5G_8801_8603_1080P(13);
        private int id;

        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum Band {
        /**
         * The bandId field holds a plain int from setPlayInfo, and nothing here maps it to a Band.
         */
        QZ_24G_1(1), NFGG_24G_2(2), QZ_58G_200(200), NFGG_58G_201(201), _8822CS_58G_202(202);
        private int id;

        Band(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum SubCameraType {
        NO(0), UDP_SINGLE(1), TCP_MULTIPLE(2), UDP_MULTIPLE(3);

        private final int type;

        SubCameraType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Overloads the generated valueOf(String) and scans the four constants; a code with no
         * match, such as 4, returns null rather than throwing.
         */
        public static SubCameraType valueOf(int i) {
            for (SubCameraType t : values()) {
                if (t.type == i) {
                    return t;
                }
            }
            return null;
        }
    }
}
