/*
 * Turns the output of an image-recognition model into a category code and a JSON report. One of
 * two setters loads the second- and third-level scores, the embedding and the pregnant-woman
 * result, and then recomputes the category. Face results and detect time are set separately and
 * are only read when the report is built. getReportLabel builds either the old-model or the
 * new-model report, depending on which setter ran last. The old-model path filters and names
 * labels through maps that are filled once in the constructor, while the new-model path asks the
 * library for names directly.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognition;
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MTIKImageRecognitionData {

    /**
     * Tag for error logs; the successful report is logged under a different tag.
     */
    private final String TAG = "MTImageRecognitionData";

    /**
     * Recomputed at the end of each setDetect call and returned by getImageClassify; stays Other
     * until a result with both label levels is loaded.
     */
    private int mClassifyEnum = ClassifyEnum.MT_ImageClass_Other;
    /**
     * Public; getImageClassifyMax resets it to "" whenever both score maps are non-empty.
     */
    public String mImageClassify = "";
    /**
     * Replaced only when a result carries at least 128 values, so an earlier embedding stays in
     * place otherwise; while it is null, both report builders return "".
     */
    private float[] mEmbedding = null;
    /**
     * Only the first element is reported; replaced on every non-null result, even with null.
     */
    private MTImageRecognition[] mPregnantWoman = null;

    /**
     * Category-to-score maps for the third and second level; both are cleared at the start of each
     * setDetect call, so they hold only the latest result.
     */
    private final Map<Integer, Float> m_thirdMap = new HashMap<>();
    private final Map<Integer, Float> m_secondMap = new HashMap<>();
    /**
     * Old-model labels for ids 0..FIRST_MAX, 0..SECOND_MAX and 0..THIRD_MAX, built once in the
     * constructor; GetLabelByMap checks lookups against them.
     */
    private final Map<Integer, String> m_firstLabelMap = new HashMap<>();
    private final Map<Integer, String> m_secondLabelMap = new HashMap<>();
    private final Map<Integer, String> m_thirdLabelMap = new HashMap<>();
    /**
     * Kept across setDetect calls; it changes only through setFaceAnalyzeData.
     */
    private MTFaceResult m_faceResult = null;

    /**
     * Inclusive upper bounds: the constructor stores ids 0 through each bound, and the old-model
     * setter drops second- and third-level ids above them.
     */
    private final int FIRST_MAX = 8;  //最大标签id
    private final int SECOND_MAX = 44;
    private final int THIRD_MAX = 270;

    /**
     * Set by whichever setDetect method ran last; getReportLabel uses it to pick the report
     * builder.
     */
    private boolean isNewModel = false;
    /**
     * Appears only in the new-model report.
     */
    public long detectTime = 0;

    /**
     * 数据类别枚举定义
     */
    public static class ClassifyEnum {
        /**
         * Category codes returned by Second2First and getImageClassifyMax.
         */
        public static int MT_ImageClass_Other = 0;
        public static int MT_ImageClass_Auto = 1;
        public static int MT_ImageClass_Food = 2;
        public static int MT_ImageClass_Static_Thing = 3;
        public static int MT_ImageClass_Scenery = 4;
        public static int MT_ImageClass_Arch = 5;
        public static int MT_ImageClass_Figure = 6;
        public static int MT_ImageClass_Animal = 7;
        public static int MT_ImageClass_Plant = 8;
        public static int MT_ImageClass_Place = 9;
    }

    public MTIKImageRecognitionData() {

        // Label maps are filled here with <= bounds, giving 9, 45 and 271 entries (the old-model
        // label for each id is taken from the library).
        mClassifyEnum = MTIKImageRecognitionData.ClassifyEnum.MT_ImageClass_Other;
        int id = 0;
        for (id = 0; id <= FIRST_MAX; id++) {
            String label = GetLabel(id, 0, true);
            m_firstLabelMap.put(id, label);
        }
        for (id = 0; id <= SECOND_MAX; id++) {
            String label = GetLabel(id, 1, true);
            m_secondLabelMap.put(id, label);
        }
        for (id = 0; id <= THIRD_MAX; id++) {
            String label = GetLabel(id, 2, true);
            m_thirdLabelMap.put(id, label);
        }

        // Stays 0 until setDetectTime is called; the new-model report then shows "detectTime":0.
        detectTime = 0;
    }

    /**
     * 传入检测结果
     *
     * @param result 图像组sdk 检测结果
     */
    public void setDetectData(MTImageRecognitionResult result) {

        // Old-model loading: scores are kept only for ids inside the label-map ranges, so every
        // kept id has a cached label to check against.
        isNewModel = false;

        m_secondMap.clear();
        m_thirdMap.clear();

        MTImageRecognition[] secondRecognitions = null;
        MTImageRecognition[] thirdRecognitions = null;

        // A null result leaves both maps empty, so the category falls back to Other and the report
        // becomes "".
        if (result != null) {
            secondRecognitions = result.secondLevelRecognitions;
            thirdRecognitions = result.thirdLevelRecognitions;
            mPregnantWoman = result.pregnantWoman;
        }

        // Both levels must be present; if either array is null, neither map is filled.
        if ((null != secondRecognitions) && (null != thirdRecognitions)) {
            int len = secondRecognitions.length;
            for (int i = 0; i < len; i++) {
                MTImageRecognition recongnition = secondRecognitions[i];
                int key = recongnition.category;
                // Ids outside 0..SECOND_MAX are skipped; for a duplicate id, the later entry
                // overwrites the earlier score.
                if ((key < 0) || (key > SECOND_MAX))
                    continue;
                m_secondMap.put(recongnition.category, recongnition.score);
            }
            len = thirdRecognitions.length;
            for (int i = 0; i < len; i++) {
                MTImageRecognition recongnition = thirdRecognitions[i];
                int key = recongnition.category;
                // Third-level category 156 is never stored for the old model, along with any id
                // outside 0..THIRD_MAX.
                if ((key < 0) || (key > THIRD_MAX) || (key == 156))    // 过滤掉标签156
                    continue;
                m_thirdMap.put(recongnition.category, recongnition.score);
            }
        }

        // An embedding shorter than 128 values is ignored, and the previous one is kept.
        if ((null != result) && (null != result.embeding) && (result.embeding.length >= 128)) {
            mEmbedding = result.embeding;
        }

        // Must run after both maps are filled, because the category is derived from them.
        mClassifyEnum = getImageClassifyMax();
    }

    /**
     * 传入检测结果
     *
     * @param result 图像组sdk 检测结果
     */
    public void setDetectDataByNewModel(MTImageRecognitionResult result) {

        // New-model loading: the only filter is non-negative ids, so ids above the old bounds
        // (such as 45 or 46) are kept.
        isNewModel = true;

        m_secondMap.clear();
        m_thirdMap.clear();

        MTImageRecognition[] secondRecognitions = null;
        MTImageRecognition[] thirdRecognitions = null;

        if (result != null) {
            secondRecognitions = result.secondLevelRecognitions;
            thirdRecognitions = result.thirdLevelRecognitions;
            mPregnantWoman = result.pregnantWoman;
        }

        if ((null != secondRecognitions) && (null != thirdRecognitions)) {
            int len = secondRecognitions.length;
            for (int i = 0; i < len; i++) {
                MTImageRecognition recongnition = secondRecognitions[i];
                // There is no upper bound here, unlike the old-model setter.
                if (recongnition.category < 0)
                    continue;
                m_secondMap.put(recongnition.category, recongnition.score);
            }
            len = thirdRecognitions.length;
            for (int i = 0; i < len; i++) {
                MTImageRecognition recongnition = thirdRecognitions[i];
                if (recongnition.category < 0)
                    continue;
                m_thirdMap.put(recongnition.category, recongnition.score);
            }
        }

        // Same rule as the old model: only arrays of 128 or more values replace the embedding.
        if ((null != result) && (null != result.embeding) && (result.embeding.length >= 128)) {
            mEmbedding = result.embeding;
        }

        // Second2First maps new-model ids 45 and 46 to categories, so they can count here.
        mClassifyEnum = getImageClassifyMax();
    }

    /**
     * 传入检测时间
     *
     * @param time 图像组sdk 检测耗时
     */
    public void setDetectTime(long time) {
        // Read only by getNewReportLabel.
        detectTime = time;
    }

    /**
     * 传入人脸分析结果
     *
     * @param result 图像组sdk 人脸分析结果
     */
    public void setFaceAnalyzeData(MTFaceResult result) {
        // May be null; FaceResultToString then adds nothing, and the report omits the face
        // sections.
        m_faceResult = result;
    }

    /**
     * 获取sdk检测结果，json格式输出，无结果时字符串empty
     *
     * @return sdk检测结果
     */
    public final String getReportLabel() {

        // Returns "" when there is no usable result; callers should check for an empty string
        // rather than null.
        return isNewModel ? getNewReportLabel() : getOldReportLabel();
    }

    /**
     * 调旧模型时，获取sdk检测结果，json格式输出，无结果时字符串empty
     *
     * @return sdk检测结果
     */
    private final String getOldReportLabel() {
        // Both levels are needed, because each reported third-level entry nests its second- and
        // first-level parents.
        if (this.m_secondMap.isEmpty() || this.m_thirdMap.isEmpty())
            return "";

        List<BeanThird> beans = new ArrayList<BeanThird>();
        String reportLabel = "";

        // The first-level score is the highest score among its second-level children, starting
        // from 0; for example, children scoring 0.3 and 0.7 under the same first id give 0.7,
        // while negative scores leave 0.
        Map<Integer, Float> firstMap = new HashMap<Integer, Float>();

        for (Integer secondId : this.m_secondMap.keySet()) {
            float secondScore = this.m_secondMap.get(secondId).floatValue();

            int firstId = MTImageRecognitionResult.GetFirstLevelIndex(secondId);
            // The entry starts at 0.0f, so the next comparison always has a value to read.
            if (!firstMap.containsKey(firstId))
                firstMap.put(firstId, 0.0f);
            if (secondScore > firstMap.get(firstId))
                firstMap.put(firstId, secondScore);
        }

        for (Integer thirdId : this.m_thirdMap.keySet()) {
            BeanThird bt3 = new BeanThird();
            bt3.id = thirdId;
            bt3.score = this.m_thirdMap.get(thirdId).floatValue();
            // The name is "" when the cached label differs from the library's current label or the
            // id is not cached; such entries are dropped below.
            bt3.name = GetLabelByMap(thirdId, 2);

            int secondId = MTImageRecognitionResult.GetSecondLevelIndex(thirdId);
            // A third-level entry is dropped when its parent second id scored nothing in this
            // result, or when it has no name.
            if (!this.m_secondMap.containsKey(secondId) || bt3.name == null || bt3.name.equals(""))
                continue;
            BeanSecond bt2 = new BeanSecond();
            bt2.id = secondId;
            bt2.score = this.m_secondMap.get(secondId).floatValue();
            bt2.name = GetLabelByMap(secondId, 1);
            if (bt2.name == null || bt2.name.equals(""))
                continue;

            int firstId = MTImageRecognitionResult.GetFirstLevelIndex(secondId);
            BeanFirst bt1 = new BeanFirst();
            bt1.id = firstId;
            // firstMap always holds this id, because it was built from the same second-level keys
            // with the same mapping.
            bt1.score = firstMap.get(firstId);
            bt1.name = GetLabelByMap(firstId, 0);

            bt2.parent = bt1;
            bt3.parent = bt2;

            beans.add(bt3);
        }

        // If every third-level entry was filtered out, the report is "", even though the maps have
        // data.
        if (beans.isEmpty())
            return "";

        // The patterns give six fixed decimals for scores (0.5 becomes "0.500000") and whole
        // numbers for ids, with no grouping separators.
        DecimalFormat formatScore = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        formatScore.applyPattern("0.000000");
        DecimalFormat formatId = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        formatId.applyPattern("#");

        String recognition = "";
        // Entries follow HashMap iteration order, so the JSON array order is not tied to scores.
        for (int i = 0; i < beans.size(); i++) {
            BeanThird bt3 = beans.get(i);
            if (bt3 == null || bt3.parent == null || bt3.parent.parent == null)
                continue;
            BeanSecond bt2 = bt3.parent;
            BeanFirst bt1 = bt2.parent;
            // Names are placed between quotes as they are; a name containing a quote would fail
            // the isJson check below, and the whole report would become "".
            String value = String.format("{\"id\":%s,\"name\":\"%s\",\"score\":%s,\"parent\":{\"id\":%s,\"name\":\"%s\",\"score\":%s,\"parent\":{\"id\":%s,\"name\":\"%s\",\"score\":%s}}}", formatId.format(bt3.id), bt3.name, formatScore.format(bt3.score), formatId.format(bt2.id), bt2.name, formatScore.format(bt2.score), formatId.format(bt1.id), bt1.name, formatScore.format(bt1.score));
            recognition += value;
            // No comma is added after the last element; this keeps the array valid JSON.
            if (i == (beans.size() - 1))
                break;
            recognition += ",";
        }
        if (recognition.isEmpty()) {
            Log.e(TAG, "embedding is null");
            return "";
        }

        recognition = "[" + recognition + "]";
        if (!isJson(recognition)) {
            Log.e(TAG, recognition);
            return "";
        }

        // Turns the array into a "recognition" member so it can be joined into one object with the
        // other sections.
        recognition = "\"recognition\":" + recognition;
        // With no stored embedding, the whole report is "", even when labels exist.
        String embedding = EmbeddingToString();
        if (embedding.isEmpty()) {
            Log.e(TAG, "embedding is null");
            return "";
        }
        String pregnant = PregnantWomanToString();
        if (pregnant.isEmpty()) {
            Log.e(TAG, "pregnant is null");
            return "";
        }
        // The face sections are optional; when present, they add both "face_info" and
        // "gender_info".
        String face = FaceResultToString();
        if (face.isEmpty())
            reportLabel = String.format("{%s, %s, %s}", recognition, embedding, pregnant);
        else
            reportLabel = String.format("{%s, %s, %s, %s}", recognition, embedding, pregnant, face);

        // Checks the fully assembled object once more; any failure discards the whole report.
        if (!isJson(reportLabel)) {
            Log.e(TAG, reportLabel);
            return "";
        }

        Log.d("image recognition : ", reportLabel);

        return reportLabel;
    }

    /**
     * 调新模型时，获取sdk检测结果，json格式输出，无结果时字符串empty
     *
     * @return sdk检测结果
     */
    private final String getNewReportLabel() {
        // Same steps as the old-model report, but it uses the new-model id mappings and label
        // names and appends a "detectTime" member.
        if (this.m_secondMap.isEmpty() || this.m_thirdMap.isEmpty())
            return "";

        List<BeanThird> beans = new ArrayList<BeanThird>();
        String reportLabel = "";

        Map<Integer, Float> firstMap = new HashMap<Integer, Float>();

        for (Integer secondId : this.m_secondMap.keySet()) {
            float secondScore = this.m_secondMap.get(secondId).floatValue();

            // Uses the new-model second-to-first mapping; mixing it with the old mapping would
            // attach wrong parents.
            int firstId = MTImageRecognitionResult.GetFirstLevelIndexForFeatureExtractor(secondId);
            if (!firstMap.containsKey(firstId))
                firstMap.put(firstId, 0.0f);
            if (secondScore > firstMap.get(firstId))
                firstMap.put(firstId, secondScore);
        }

        for (Integer thirdId : this.m_thirdMap.keySet()) {
            BeanThird bt3 = new BeanThird();
            bt3.id = thirdId;
            bt3.score = this.m_thirdMap.get(thirdId).floatValue();
            // Names come straight from the library, with no check against the cached old-model
            // labels.
            bt3.name = GetLabelByMapByNewModel(thirdId, 2);

            int secondId = MTImageRecognitionResult.GetSecondLevelIndexForFeatureExtractor(thirdId);
            if (!this.m_secondMap.containsKey(secondId) || bt3.name == null || bt3.name.equals(""))
                continue;
            BeanSecond bt2 = new BeanSecond();
            bt2.id = secondId;
            bt2.score = this.m_secondMap.get(secondId).floatValue();
            bt2.name = GetLabelByMapByNewModel(secondId, 1);
            if (bt2.name == null || bt2.name.equals(""))
                continue;

            int firstId = MTImageRecognitionResult.GetFirstLevelIndexForFeatureExtractor(secondId);
            BeanFirst bt1 = new BeanFirst();
            bt1.id = firstId;
            bt1.score = firstMap.get(firstId);
            bt1.name = GetLabelByMapByNewModel(firstId, 0);

            bt2.parent = bt1;
            bt3.parent = bt2;

            beans.add(bt3);
        }

        if (beans.isEmpty())
            return "";

        DecimalFormat formatScore = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        formatScore.applyPattern("0.000000");
        DecimalFormat formatId = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        formatId.applyPattern("#");

        String recognition = "";
        for (int i = 0; i < beans.size(); i++) {
            BeanThird bt3 = beans.get(i);
            if (bt3 == null || bt3.parent == null || bt3.parent.parent == null)
                continue;
            BeanSecond bt2 = bt3.parent;
            BeanFirst bt1 = bt2.parent;
            String value = String.format("{\"id\":%s,\"name\":\"%s\",\"score\":%s,\"parent\":{\"id\":%s,\"name\":\"%s\",\"score\":%s,\"parent\":{\"id\":%s,\"name\":\"%s\",\"score\":%s}}}", formatId.format(bt3.id), bt3.name, formatScore.format(bt3.score), formatId.format(bt2.id), bt2.name, formatScore.format(bt2.score), formatId.format(bt1.id), bt1.name, formatScore.format(bt1.score));
            recognition += value;
            if (i == (beans.size() - 1))
                break;
            recognition += ",";
        }
        if (recognition.isEmpty()) {
            Log.e(TAG, "embedding is null");
            return "";
        }

        recognition = "[" + recognition + "]";
        if (!isJson(recognition)) {
            Log.e(TAG, recognition);
            return "";
        }

        recognition = "\"recognition\":" + recognition;
        String embedding = EmbeddingToString();
        if (embedding.isEmpty()) {
            Log.e(TAG, "embedding is null");
            return "";
        }
        String pregnant = PregnantWomanToString();
        if (pregnant.isEmpty()) {
            Log.e(TAG, "pregnant is null");
            return "";
        }
        // Formatted from the field, not from a parameter; the local name shadows it only inside
        // this method.
        String detectTime = String.format("\"detectTime\":%d", this.detectTime);
        String face = FaceResultToString();
        // detectTime is always last; the face sections sit before it when present.
        if (face.isEmpty())
            reportLabel = String.format("{%s, %s, %s, %s}", recognition, embedding, pregnant, detectTime);
        else
            reportLabel = String.format("{%s, %s, %s, %s, %s}", recognition, embedding, pregnant, face, detectTime);

        if (!isJson(reportLabel)) {
            Log.e(TAG, reportLabel);
            return "";
        }

        Log.d("image recognition : ", reportLabel);

        return reportLabel;
    }

    /**
     * sdk人脸识别结果转json格式字符串
     *
     * @return json格式字符串
     */
    private String FaceResultToString() {
        // Both a missing result and an empty face array yield "", which tells the caller to leave
        // out the face keys.
        if (m_faceResult == null)
            return "";
        if (m_faceResult.faces == null || m_faceResult.faces.length == 0)
            return "";

        DecimalFormat formatId = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        formatId.applyPattern("#");
        String faceInfo = "", genderInfo = "";
        MTFace faces[] = m_faceResult.faces;
        for (int i = 0; i < faces.length; i++) {
            MTFace face = faces[i];
            // For each face: gender becomes 0 when gender.top is 0 and 1 otherwise; race is
            // race.top + 1; rect values use Locale.US %f with six decimals, e.g. left 12.5 becomes
            // 12.500000.
            String info = String.format(Locale.US, "{\"face_id\":%s,\"gender\":%s,\"race\":%s,\"age\":%s,\"rect\":{\"x\":%f,\"y\":%f,\"width\":%f,\"height\":%f}}", formatId.format(face.ID), face.gender.top == 0 ? "0" : "1", formatId.format(face.race.top + 1), formatId.format(face.age.value), face.faceBounds.left, face.faceBounds.top, face.faceBounds.width(), face.faceBounds.height());
            // Repeats the same gender test as a word: top 0 gives "female", anything else gives
            // "male".
            String gender = String.format("{\"face_id\":%s,\"gender\":\"%s\"}", formatId.format(face.ID), face.gender.top == 0 ? "female" : "male");
            faceInfo += info;
            genderInfo += gender;
            // Commas go between elements only, in both lists, so both arrays stay aligned and
            // valid.
            if (i < (faces.length - 1)) {
                faceInfo += ",";
                genderInfo += ",";
            }
        }
        if (faceInfo.isEmpty())
            return "";

        // Yields two members, not an object, so the caller can drop them into its braces; for one
        // face: "face_info":[{...}],"gender_info":[{...}].
        String reportFace = String.format("\"face_info\":" + "[%s]" + "," + "\"gender_info\":" + "[%s]", faceInfo, genderInfo);

        return reportFace;
    }

    /**
     * sdk 图像特征向量转json格式字符串
     *
     * @return json格式字符串
     */
    private String EmbeddingToString() {
        // Each value is formatted with six decimals; any value at or below 1e-7 (negatives
        // included) is written as a bare 0, e.g. {-0.3, 0.5} gives "0,0.500000".
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        format.applyPattern("0.000000");
        String embeddingString = "";
        if (this.mEmbedding != null) {
            for (int i = 0; i < this.mEmbedding.length; i++) {
                if (this.mEmbedding[i] <= 1.0e-07)
                    embeddingString += "0";
                else
                    embeddingString += format.format(this.mEmbedding[i]);
                if (i == (this.mEmbedding.length - 1))
                    break;
                else
                    embeddingString += ",";
            }
        }
        if (embeddingString.isEmpty())
            return "";
        // The key is spelled "embeding" and must match what report readers expect.
        String reportEmbedding = String.format("\"embeding\":[%s]", embeddingString);

        return reportEmbedding;
    }

    /**
     * sdk孕妇检测结果转json格式字符串
     *
     * @return json格式字符串
     */
    private String PregnantWomanToString() {
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        format.applyPattern("0.000000");
        String reportPregnant = "";
        // Only the first detection is reported; with none, the value is an empty JSON string, so
        // this method never returns "".
        if (this.mPregnantWoman != null && this.mPregnantWoman.length >= 1) {
            reportPregnant = String.format("{\"category\":%s, \"score\":%s}", this.mPregnantWoman[0].category + "", format.format(this.mPregnantWoman[0].score));
        } else {
            reportPregnant = "\"\"";
        }
        reportPregnant = String.format("\"pregnantWoman\":%s", reportPregnant);

        return reportPregnant;
    }

    /**
     * 判断字符串是否为json格式
     *
     * @param content 输入字符串
     * @return json判断结果，true-是json格式，false非json格式
     */
    public boolean isJson(String content) {
        // TextUtils.isEmpty treats both null and "" as empty, so either returns false without
        // parsing.
        if (TextUtils.isEmpty(content))
            return false;

        // Any JsonParseException from Gson is turned into false; other exceptions are not caught
        // here.
        try {
            JsonParser parser = new JsonParser();
            parser.parse(content);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * 获取sdk标签分类结果，返回0，1，2……中的一种
     *
     * @return 分类结果
     */
    public final int getImageClassify() {
        // Holds the value computed by the last setDetect call; Other until then.
        return mClassifyEnum;
    }

    /**
     * 获取sdk标签分类结果，返回0，1，2……中的一种
     *
     * @return 分类结果
     */
    private int getImageClassifyMax() {
        // Other is returned only when a level is missing; a loaded but weak result gives Auto
        // below.
        if (this.m_secondMap.isEmpty() || this.m_thirdMap.isEmpty())
            return ClassifyEnum.MT_ImageClass_Other;
        this.mImageClassify = "";
        float maxScore = 0.0f;
        int maxSecondId = -1;
        for (Integer secondId : this.m_secondMap.keySet()) {
            // Tracks the highest second-level score seen so far; scores of 0 or less never become
            // the maximum.
            if (this.m_secondMap.get(secondId).floatValue() > maxScore) {
                maxScore = this.m_secondMap.get(secondId).floatValue();
                maxSecondId = secondId.intValue();
            }
            // A Figure-group id with a score of at least 0.5 wins at once and stops the loop; e.g.
            // id 7 at 0.55 returns Figure even if id 13 at 0.6 was seen before it.
            if (Second2First(secondId.intValue()) == ClassifyEnum.MT_ImageClass_Figure) {
                if (this.m_secondMap.get(secondId).floatValue() >= 0.5f) {
                    maxScore = this.m_secondMap.get(secondId).floatValue();
                    maxSecondId = secondId.intValue();
                    break;
                }

            }
        }
        // Auto when the best score is at most 0.2; e.g. a top score of 0.15 gives Auto, not that
        // id's category.
        if (maxSecondId == -1 || maxScore <= 0.2f)
            return ClassifyEnum.MT_ImageClass_Auto;
        else {
            // e.g. best id 13 at 0.6 maps to Food (2).
            int firstId = Second2First(maxSecondId);
            return firstId;
        }
    }

    /**
     * These getters return the live internal maps; callers' changes alter this object, and the
     * next setDetect call clears the score maps.
     */
    public Map<Integer, Float> getThirdMap() {
        return this.m_thirdMap;
    }

    public Map<Integer, Float> getSecondMap() {
        return this.m_secondMap;
    }

    /**
     * The label maps are built only once, so changes made through these getters persist for the
     * lifetime of the object.
     */
    public Map<Integer, String> getFirstLabelMap() {
        return m_firstLabelMap;
    }

    public Map<Integer, String> getSecondLabelMap() {
        return m_secondLabelMap;
    }

    public Map<Integer, String> getThirdLabelMap() {
        return m_thirdLabelMap;
    }

    /**
     * Level 1 gives the first-level labels and level 2 the second-level labels; any other value,
     * including 3, gives the third-level labels.
     */
    public Map<Integer, String> getDectLabelMap(int level) {
        if (level == 1)
            return getFirstLabelMap();
        if (level == 2)
            return getSecondLabelMap();
        return getThirdLabelMap();
    }

    /**
     * Level 2 gives the second-level scores; every other level gives the third-level scores.
     */
    public Map<Integer, Float> getDectMap(int level) {
        if (level == 2)
            return getSecondMap();
        return getThirdMap();
    }

    public static String GetLabel(int category, int level, boolean label) {
        // Static lookup through the old-model label API; level 0, 1 or 2 selects the tier.
        return MTImageRecognitionResult.GetImageRecognitionLabel(category, level, label);
    }

    public String GetLabelByMap(int category, int level) {
        // Returns the cached label only when the library still gives the same text for that id and
        // level; a mismatch, an uncached id or a level outside 0..2 gives "".
        if (level == 0 && m_firstLabelMap.containsKey(category)) {
            String value = m_firstLabelMap.get(category);
            String labelNew = GetLabel(category, 0, true);
            return TextUtils.equals(value, labelNew) ? m_firstLabelMap.get(category) : "";
        } else if (level == 1 && m_secondLabelMap.containsKey(category)) {
            String value = m_secondLabelMap.get(category);
            String labelNew = GetLabel(category, 1, true);
            return TextUtils.equals(value, labelNew) ? m_secondLabelMap.get(category) : "";
        } else if (level == 2 && m_thirdLabelMap.containsKey(category)) {
            String value = m_thirdLabelMap.get(category);
            String labelNew = GetLabel(category, 2, true);
            return TextUtils.equals(value, labelNew) ? m_thirdLabelMap.get(category) : "";
        }
        return "";
    }

    public static String GetLabelByNewModel(int category, int level, boolean label) {
        // Static lookup through the feature-extractor label API used by the new-model path.
        return MTImageRecognitionResult.GetImageRecognitionLabelForFeatureExtractor(category, level, label);
    }

    /**
     * 新模型标签名转换
     *
     * @param category 分类id
     * @param level    分类级别
     * @return 标签名
     */
    public String GetLabelByMapByNewModel(int category, int level) {
        // Levels 0 to 2 are forwarded unchanged; any other level gives "".
        if (level == 0) {
            return GetLabelByNewModel(category, level, true);
        } else if (level == 1) {
            return GetLabelByNewModel(category, level, true);
        } else if (level == 2) {
            return GetLabelByNewModel(category, level, true);
        }
        return "";
    }

    public int Second2First(int secondId) {
        // Ids not listed in the switch, including negatives, fall back to Auto.
        int result = ClassifyEnum.MT_ImageClass_Auto;
        // Maps second-level ids to category codes; for example, 2 gives Arch, 24 gives Animal, 45
        // gives Scenery and 46 gives Place.
        switch (secondId) {
            case 2:
                result = ClassifyEnum.MT_ImageClass_Arch;
                break;
            case 3:
            case 4:
            case 46:
                result = ClassifyEnum.MT_ImageClass_Place;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                result = ClassifyEnum.MT_ImageClass_Figure;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                result = ClassifyEnum.MT_ImageClass_Food;
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                result = ClassifyEnum.MT_ImageClass_Plant;
                break;
            case 24:
            case 25:
            case 26:
                result = ClassifyEnum.MT_ImageClass_Animal;
                break;
            case 0:
            case 1:
            case 45:
                result = ClassifyEnum.MT_ImageClass_Scenery;
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 41:
            case 42:
            case 43:
            case 44:
                result = ClassifyEnum.MT_ImageClass_Static_Thing;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 定义3级标签关联信息
     */
    private static class BeanThird {
        /**
         * One third-level label with its second-level parent; parent is null until the report
         * builder links it, and entries without a full chain are skipped.
         */
        public float score = 0.0f;
        public int id = -1;
        public String name = "";
        public BeanSecond parent;

        public float getScore() {
            return this.score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 定义2级标签关联信息
     */
    private static class BeanSecond {
        /**
         * Second-level link in the chain; its parent holds the first-level id and the highest
         * child score.
         */
        public float score = 0.0f;
        public int id = -1;
        public String name = "";
        public BeanFirst parent;
    }

    /**
     * 定义1级标签关联信息
     */
    private static class BeanFirst {
        /**
         * Top of the chain, with no parent; its score comes from the per-report first-level
         * maximum map.
         */
        public float score = 0.0f;
        public int id = -1;
        public String name = "";
    }

}
