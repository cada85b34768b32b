/*
 * Groups the slim filter's shared definitions. MTIKPartEnableStatus holds per-body-part flags. The
 * two enums supply the integer codes that step models store in their optType and stepDataType
 * fields.
 */
package com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter;

public class MTIKSlimFilterDefine {

    /**
     * The no-argument constructor starts with all five parts disabled.
     */
    public static class MTIKPartEnableStatus {
        public boolean enableFace; // 窄脸是否可用
        public boolean enableLeg; // 长腿是否可用
        public boolean enableWaist; // 瘦腰是否可用
        public boolean enableArm; // 瘦胳膊是否可用
        public boolean enableNeckThin; //瘦脖子是否可用

        public MTIKPartEnableStatus() {
            this.enableFace = false;
            this.enableLeg = false;
            this.enableWaist = false;
            this.enableArm = false;
            this.enableNeckThin = false;
        }

        public MTIKPartEnableStatus(boolean enableFace, boolean enableLeg, boolean enableWaist, boolean enableArm, boolean enableNeckThin) {
            this.enableFace = enableFace;
            this.enableLeg = enableLeg;
            this.enableWaist = enableWaist;
            this.enableArm = enableArm;
            this.enableNeckThin = enableNeckThin;
        }
    }

    /**
     * Codes run from -1 for unknown to 4. The editor finds auto steps by comparing optType with
     * Thin_AUTO's code of 0.
     */
    public enum OperationType{
        /**
         * 未知类型
         */
        Thin_NULL(-1),
        /**
         * 自动瘦脸+肢体效果
         */
        Thin_AUTO(0),
        /**
         * 经典的手动瘦脸
         */
        Thin_CLASSIC(1),
        /**
         * 打点纠正功能
         */
        Thin_TWIST(2),
        /**
         * 恢复规则
         */
        Thin_Recover(3),

        /**
         * 头部缩放
         */
        Thin_HeadScale(4);

        private int m_value ;

        public int getValue(){
            return m_value ;
        }

        OperationType(int v){
            this.m_value = v ;
        }
    }
    //定义瘦脸等滤镜在切换类型或者编辑模式的具体类型
    public enum StepDataType {
        /**
         * StepDataType codes run from -1 to 5. ErrorType is every step's default, and the editor
         * uses Auto when no earlier auto step exists.
         */
        ErrorType(-1),
        Auto(0),
        Auto_Merge(1),
        Classic(2),
        Twist(3),
        Twist_Merge(4),
        Recover(5);
        private int m_value ;

        public int getValue(){
            return m_value ;
        }

        StepDataType(int v){
            this.m_value = v ;
        }
    };
}
