/*
 * Holds one question-bank response as a tree of plain beans and turns it into the app's internal
 * question model. The root wraps DataBeanX, which wraps DataBean; DataBean carries the question's
 * id, text, analysis and per-sub-question answers, plus a ContentObjectBean whose accessories list
 * has one entry per sub-question. The nested bean classes only store values through getters and
 * setters, and the two static methods at the end hold all the logic. toLibQuestionData calls
 * isValidate first and returns null on any failed check. Otherwise it reads the validated tree and
 * builds one LibQuestionData with a LibSubQuestionData per sub-question, each with an option
 * count, standard answers and knowledge-point text.
 */
package com.iflytek.eclass.databody;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the response tree. All question content is reached through getData().getData(), a
 * two-level path that both static methods at the bottom walk with the same chain of getters.
 */
public class HWLibraryQuestionBean {

    /**
     * Status value of the response. Nothing in this class checks it, so isValidate passes or fails
     * on the nested data alone, whatever this holds.
     */
    private int code;

    /**
     * Middle wrapper of the response. isValidate fails when it is null, so a response without a
     * payload never reaches the conversion.
     */
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Single-field wrapper between the root and the question bean. Its only part in the shown
     * logic is the second null check in isValidate; a null inner data also makes validation fail.
     */
    public static class DataBeanX {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * One question from the bank. The conversion reads only id, content, analysis,
         * contentObject and answerListObject. The remaining fields, including the wildcard lists
         * and the Object-typed ones, are kept for callers and reached only through their
         * accessors.
         */
        public static class DataBean {
            /**
             * Compared with the caller's id as the last step of isValidate. The question is
             * rejected unless the two are equal as strings, so a response for a different question
             * converts to null.
             */
            private String id;
            /**
             * Stored as text and not read by the conversion, like accessoryCount, blankCount,
             * category and the other plain String fields below. accessoryCount is a String kept
             * apart from ContentObjectBean's int accessoriesSize, and only accessoriesSize sets
             * the sub-question count.
             */
            private String title;
            private String accessoryCount;
            /**
             * Copied to the result with an empty string appended, so a null value arrives there as
             * the four-character text null, while any non-null text is copied unchanged.
             */
            private String analysis;
            private String analysisImg;
            private String answer;
            private String blankCount;
            private String category;
            /**
             * Must be non-empty for isValidate to pass; TextUtils.isEmpty treats both null and a
             * zero-length string as empty. If it passes, it is copied unchanged into the result.
             */
            private String content;
            private String contentImg;
            /**
             * Must be non-null and must carry a non-empty accessories list, or the whole
             * conversion returns null before any result is built.
             */
            private ContentObjectBean contentObject;
            /**
             * Declared as Object, as are year and creator below, so any value may be stored here.
             * Nothing in this class reads or checks them.
             */
            private Object volumn;
            private String difficulty;
            private String modifyTime;
            private String quality;
            private String section;
            private String number;
            private Object year;
            private Object creator;
            /**
             * One answer string per sub-question, read by position i in the conversion. Each
             * string is split into single characters, so "AC" yields the two standard answers A
             * and C.
             */
            private List<String> answerListObject;
            /**
             * Wildcard list, like several lists in the accessory beans. Its element type is not
             * fixed here and nothing in this class reads it.
             */
            private List<?> catalog;
            /**
             * grade, phase, subject and tag are plain string lists carried for callers. The
             * conversion does not read them.
             */
            private List<String> grade;
            /**
             * Question-level knowledge entries of type KnowledgeBeanXX. The conversion ignores
             * these and builds each sub-question's knowledge text from that accessory's own
             * knowledge list instead.
             */
            private List<KnowledgeBeanXX> knowledge;
            private List<String> phase;
            private List<String> subject;
            private List<String> tag;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAccessoryCount() {
                return accessoryCount;
            }

            public void setAccessoryCount(String accessoryCount) {
                this.accessoryCount = accessoryCount;
            }

            public String getAnalysis() {
                return analysis;
            }

            public void setAnalysis(String analysis) {
                this.analysis = analysis;
            }

            public String getAnalysisImg() {
                return analysisImg;
            }

            public void setAnalysisImg(String analysisImg) {
                this.analysisImg = analysisImg;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public String getBlankCount() {
                return blankCount;
            }

            public void setBlankCount(String blankCount) {
                this.blankCount = blankCount;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContentImg() {
                return contentImg;
            }

            public void setContentImg(String contentImg) {
                this.contentImg = contentImg;
            }

            public ContentObjectBean getContentObject() {
                return contentObject;
            }

            public void setContentObject(ContentObjectBean contentObject) {
                this.contentObject = contentObject;
            }

            public Object getVolumn() {
                return volumn;
            }

            public void setVolumn(Object volumn) {
                this.volumn = volumn;
            }

            public String getDifficulty() {
                return difficulty;
            }

            public void setDifficulty(String difficulty) {
                this.difficulty = difficulty;
            }

            public String getModifyTime() {
                return modifyTime;
            }

            public void setModifyTime(String modifyTime) {
                this.modifyTime = modifyTime;
            }

            public String getQuality() {
                return quality;
            }

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public String getSection() {
                return section;
            }

            public void setSection(String section) {
                this.section = section;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public Object getYear() {
                return year;
            }

            public void setYear(Object year) {
                this.year = year;
            }

            public Object getCreator() {
                return creator;
            }

            public void setCreator(Object creator) {
                this.creator = creator;
            }

            public List<String> getAnswerListObject() {
                return answerListObject;
            }

            public void setAnswerListObject(List<String> answerListObject) {
                this.answerListObject = answerListObject;
            }

            public List<?> getCatalog() {
                return catalog;
            }

            public void setCatalog(List<?> catalog) {
                this.catalog = catalog;
            }

            public List<String> getGrade() {
                return grade;
            }

            public void setGrade(List<String> grade) {
                this.grade = grade;
            }

            public List<KnowledgeBeanXX> getKnowledge() {
                return knowledge;
            }

            public void setKnowledge(List<KnowledgeBeanXX> knowledge) {
                this.knowledge = knowledge;
            }

            public List<String> getPhase() {
                return phase;
            }

            public void setPhase(List<String> phase) {
                this.phase = phase;
            }

            public List<String> getSubject() {
                return subject;
            }

            public void setSubject(List<String> subject) {
                this.subject = subject;
            }

            public List<String> getTag() {
                return tag;
            }

            public void setTag(List<String> tag) {
                this.tag = tag;
            }

            /**
             * Per-question container of sub-question entries. accessories drives the conversion.
             * accessoriesIterator holds entries of a separate type with the same fields and is not
             * read anywhere in this class.
             */
            public static class ContentObjectBean {

                private Object material;
                /**
                 * Used as the sub-question count for complex questions (type 5) instead of
                 * accessories.size(). The two values are stored separately, so accessories must
                 * hold at least this many entries, or accessories.get(i) in the conversion throws
                 * IndexOutOfBoundsException.
                 */
                private int accessoriesSize;
                /**
                 * Flag stored next to material. Like every set-prefixed boolean in these beans, it
                 * is read and written only through its own accessors, and no code here links it to
                 * whether the matching value is present.
                 */
                private boolean setMaterial;
                private boolean setAccessories;
                /**
                 * One entry per sub-question, indexed in step with answerListObject and, for
                 * complex questions, with the caller's child list. isValidate rejects the question
                 * when this list is empty.
                 */
                private List<AccessoriesBean> accessories;
                /**
                 * Entries of AccessoriesIteratorBean, stored beside accessories. Changing them has
                 * no effect on what toLibQuestionData produces.
                 */
                private List<AccessoriesIteratorBean> accessoriesIterator;

                public Object getMaterial() {
                    return material;
                }

                public void setMaterial(Object material) {
                    this.material = material;
                }

                public int getAccessoriesSize() {
                    return accessoriesSize;
                }

                public void setAccessoriesSize(int accessoriesSize) {
                    this.accessoriesSize = accessoriesSize;
                }

                public boolean isSetMaterial() {
                    return setMaterial;
                }

                public void setSetMaterial(boolean setMaterial) {
                    this.setMaterial = setMaterial;
                }

                public boolean isSetAccessories() {
                    return setAccessories;
                }

                public void setSetAccessories(boolean setAccessories) {
                    this.setAccessories = setAccessories;
                }

                public List<AccessoriesBean> getAccessories() {
                    return accessories;
                }

                public void setAccessories(List<AccessoriesBean> accessories) {
                    this.accessories = accessories;
                }

                public List<AccessoriesIteratorBean> getAccessoriesIterator() {
                    return accessoriesIterator;
                }

                public void setAccessoriesIterator(List<AccessoriesIteratorBean> accessoriesIterator) {
                    this.accessoriesIterator = accessoriesIterator;
                }


                /**
                 * Data for one sub-question. The conversion reads only optionsSize and knowledge
                 * from it. desc, options, typeQuestion, the iterator lists and the flags are
                 * stored for other callers.
                 */
                public static class AccessoriesBean {

                    private List<?> optionsIterator;
                    /**
                     * Count carried with the response. The conversion does not read it, and
                     * nothing checks it against typeQuestion.
                     */
                    private int typeQuestionSize;
                    private boolean setOptionCount;
                    /**
                     * Kept as a String and not read by the conversion, which takes the option
                     * count from optionsSize instead.
                     */
                    private String optionCount;
                    /**
                     * Wildcard list whose element type is not fixed here. Its length is not used;
                     * optionsSize is the count the conversion relies on.
                     */
                    private List<?> options;
                    private boolean setId;
                    private boolean setDesc;
                    private String desc;
                    /**
                     * Typed as Object, unlike the question-level String id. It plays no part in
                     * the id check in isValidate, which compares only the question-level id.
                     */
                    private Object id;
                    private List<KnowledgeIteratorBean> knowledgeIterator;
                    /**
                     * Separate count that the conversion ignores. The conversion walks the
                     * knowledge list directly, so this number and the list length need not agree.
                     */
                    private int knowledgeSize;
                    private List<?> typeQuestionIterator;
                    private boolean setKnowledge;
                    private boolean setOptions;
                    private boolean setTypeQuestion;
                    private List<?> typeQuestion;
                    /**
                     * Option count copied to the sub-question. For complex questions a value of 0
                     * makes the conversion use the matching child's optionCount instead; for other
                     * types 0 is copied as it is.
                     */
                    private int optionsSize;
                    /**
                     * Knowledge points joined into the sub-question's knowledge text in list
                     * order. Entries with a null or empty name are skipped.
                     */
                    private List<KnowledgeBean> knowledge;


                    public String getOptionCount() {
                        return optionCount;
                    }

                    public void setOptionCount(String optionCount) {
                        this.optionCount = optionCount;
                    }

                    public Object getId() {
                        return id;
                    }

                    public void setId(Object id) {
                        this.id = id;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }

                    public boolean isSetId() {
                        return setId;
                    }

                    public void setSetId(boolean setId) {
                        this.setId = setId;
                    }

                    public boolean isSetOptions() {
                        return setOptions;
                    }

                    public void setSetOptions(boolean setOptions) {
                        this.setOptions = setOptions;
                    }

                    public boolean isSetOptionCount() {
                        return setOptionCount;
                    }

                    public void setSetOptionCount(boolean setOptionCount) {
                        this.setOptionCount = setOptionCount;
                    }

                    public boolean isSetDesc() {
                        return setDesc;
                    }

                    public void setSetDesc(boolean setDesc) {
                        this.setDesc = setDesc;
                    }

                    public int getOptionsSize() {
                        return optionsSize;
                    }

                    public void setOptionsSize(int optionsSize) {
                        this.optionsSize = optionsSize;
                    }

                    public int getKnowledgeSize() {
                        return knowledgeSize;
                    }

                    public void setKnowledgeSize(int knowledgeSize) {
                        this.knowledgeSize = knowledgeSize;
                    }

                    public boolean isSetKnowledge() {
                        return setKnowledge;
                    }

                    public void setSetKnowledge(boolean setKnowledge) {
                        this.setKnowledge = setKnowledge;
                    }

                    public int getTypeQuestionSize() {
                        return typeQuestionSize;
                    }

                    public void setTypeQuestionSize(int typeQuestionSize) {
                        this.typeQuestionSize = typeQuestionSize;
                    }

                    public boolean isSetTypeQuestion() {
                        return setTypeQuestion;
                    }

                    public void setSetTypeQuestion(boolean setTypeQuestion) {
                        this.setTypeQuestion = setTypeQuestion;
                    }

                    public List<?> getOptions() {
                        return options;
                    }

                    public void setOptions(List<?> options) {
                        this.options = options;
                    }


                    public List<?> getTypeQuestion() {
                        return typeQuestion;
                    }

                    public void setTypeQuestion(List<?> typeQuestion) {
                        this.typeQuestion = typeQuestion;
                    }

                    public List<KnowledgeBean> getKnowledge() {
                        return knowledge;
                    }

                    public void setKnowledge(List<KnowledgeBean> knowledge) {
                        this.knowledge = knowledge;
                    }

                    public List<?> getOptionsIterator() {
                        return optionsIterator;
                    }

                    public void setOptionsIterator(List<?> optionsIterator) {
                        this.optionsIterator = optionsIterator;
                    }

                    public List<KnowledgeIteratorBean> getKnowledgeIterator() {
                        return knowledgeIterator;
                    }

                    public void setKnowledgeIterator(List<KnowledgeIteratorBean> knowledgeIterator) {
                        this.knowledgeIterator = knowledgeIterator;
                    }

                    public List<?> getTypeQuestionIterator() {
                        return typeQuestionIterator;
                    }

                    public void setTypeQuestionIterator(List<?> typeQuestionIterator) {
                        this.typeQuestionIterator = typeQuestionIterator;
                    }

                    /**
                     * One knowledge point of an accessory. The conversion reads only knowledgeName
                     * from it. Codes, ability fields, phase and subject are stored for callers.
                     */
                    public static class KnowledgeBean {

                        private boolean setKnowledgeName;
                        private String knowledgeCode;
                        private String knowledgeName;
                        private boolean setAbilityCode;
                        private String abilityCode;
                        private boolean setAbilityName;
                        private String abilityName;
                        /**
                         * Key/value pair held in its own bean type. PhaseBean and SubjectBean have
                         * the same fields but are distinct classes, so one cannot be assigned
                         * where the other is expected.
                         */
                        private PhaseBean phase;
                        private boolean setPhase;
                        private boolean setKnowledgeCode;
                        private boolean setSubject;
                        private SubjectBean subject;

                        public boolean isSetKnowledgeName() {
                            return setKnowledgeName;
                        }

                        public void setSetKnowledgeName(boolean setKnowledgeName) {
                            this.setKnowledgeName = setKnowledgeName;
                        }

                        public String getKnowledgeCode() {
                            return knowledgeCode;
                        }

                        public void setKnowledgeCode(String knowledgeCode) {
                            this.knowledgeCode = knowledgeCode;
                        }

                        public String getKnowledgeName() {
                            return knowledgeName;
                        }

                        public void setKnowledgeName(String knowledgeName) {
                            this.knowledgeName = knowledgeName;
                        }

                        public boolean isSetAbilityCode() {
                            return setAbilityCode;
                        }

                        public void setSetAbilityCode(boolean setAbilityCode) {
                            this.setAbilityCode = setAbilityCode;
                        }

                        public String getAbilityCode() {
                            return abilityCode;
                        }

                        public void setAbilityCode(String abilityCode) {
                            this.abilityCode = abilityCode;
                        }

                        public boolean isSetAbilityName() {
                            return setAbilityName;
                        }

                        public void setSetAbilityName(boolean setAbilityName) {
                            this.setAbilityName = setAbilityName;
                        }

                        public String getAbilityName() {
                            return abilityName;
                        }

                        public void setAbilityName(String abilityName) {
                            this.abilityName = abilityName;
                        }

                        public PhaseBean getPhase() {
                            return phase;
                        }

                        public void setPhase(PhaseBean phase) {
                            this.phase = phase;
                        }

                        public boolean isSetPhase() {
                            return setPhase;
                        }

                        public void setSetPhase(boolean setPhase) {
                            this.setPhase = setPhase;
                        }

                        public boolean isSetKnowledgeCode() {
                            return setKnowledgeCode;
                        }

                        public void setSetKnowledgeCode(boolean setKnowledgeCode) {
                            this.setKnowledgeCode = setKnowledgeCode;
                        }

                        public boolean isSetSubject() {
                            return setSubject;
                        }

                        public void setSetSubject(boolean setSubject) {
                            this.setSubject = setSubject;
                        }

                        public SubjectBean getSubject() {
                            return subject;
                        }

                        public void setSubject(SubjectBean subject) {
                            this.subject = subject;
                        }

                        /**
                         * Key/value pair with a flag beside each value. The same four-field shape
                         * recurs in every Phase and Subject bean in this class, each as its own
                         * type.
                         */
                        public static class PhaseBean {

                            private boolean setValue;
                            private String value;
                            private boolean setKey;
                            private String key;

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }
                        }

                        /**
                         * Same four fields as PhaseBean, kept as a distinct type for the subject
                         * of a knowledge point.
                         */
                        public static class SubjectBean {

                            private boolean setValue;
                            private String value;
                            private boolean setKey;
                            private String key;

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }
                        }
                    }

                    /**
                     * Same fields as KnowledgeBean, declared in a different order and with its own
                     * SubjectBeanX and PhaseBeanX types. It fills knowledgeIterator, which the
                     * conversion does not read.
                     */
                    public static class KnowledgeIteratorBean {

                        private boolean setKnowledgeName;
                        private boolean setKnowledgeCode;
                        private SubjectBeanX subject;
                        private boolean setPhase;
                        private boolean setSubject;
                        private boolean setAbilityCode;
                        private boolean setAbilityName;
                        private String knowledgeCode;
                        private String knowledgeName;
                        private String abilityCode;
                        private String abilityName;
                        private PhaseBeanX phase;

                        public boolean isSetKnowledgeName() {
                            return setKnowledgeName;
                        }

                        public void setSetKnowledgeName(boolean setKnowledgeName) {
                            this.setKnowledgeName = setKnowledgeName;
                        }

                        public boolean isSetKnowledgeCode() {
                            return setKnowledgeCode;
                        }

                        public void setSetKnowledgeCode(boolean setKnowledgeCode) {
                            this.setKnowledgeCode = setKnowledgeCode;
                        }

                        public SubjectBeanX getSubject() {
                            return subject;
                        }

                        public void setSubject(SubjectBeanX subject) {
                            this.subject = subject;
                        }

                        public boolean isSetPhase() {
                            return setPhase;
                        }

                        public void setSetPhase(boolean setPhase) {
                            this.setPhase = setPhase;
                        }

                        public boolean isSetSubject() {
                            return setSubject;
                        }

                        public void setSetSubject(boolean setSubject) {
                            this.setSubject = setSubject;
                        }

                        public boolean isSetAbilityCode() {
                            return setAbilityCode;
                        }

                        public void setSetAbilityCode(boolean setAbilityCode) {
                            this.setAbilityCode = setAbilityCode;
                        }

                        public boolean isSetAbilityName() {
                            return setAbilityName;
                        }

                        public void setSetAbilityName(boolean setAbilityName) {
                            this.setAbilityName = setAbilityName;
                        }

                        public String getKnowledgeCode() {
                            return knowledgeCode;
                        }

                        public void setKnowledgeCode(String knowledgeCode) {
                            this.knowledgeCode = knowledgeCode;
                        }

                        public String getKnowledgeName() {
                            return knowledgeName;
                        }

                        public void setKnowledgeName(String knowledgeName) {
                            this.knowledgeName = knowledgeName;
                        }

                        public String getAbilityCode() {
                            return abilityCode;
                        }

                        public void setAbilityCode(String abilityCode) {
                            this.abilityCode = abilityCode;
                        }

                        public String getAbilityName() {
                            return abilityName;
                        }

                        public void setAbilityName(String abilityName) {
                            this.abilityName = abilityName;
                        }

                        public PhaseBeanX getPhase() {
                            return phase;
                        }

                        public void setPhase(PhaseBeanX phase) {
                            this.phase = phase;
                        }

                        /**
                         * Key/value holder for KnowledgeIteratorBean's subject. Its shape matches
                         * SubjectBean, but the types are not interchangeable, so values must be
                         * copied field by field to move between them.
                         */
                        public static class SubjectBeanX {

                            private boolean setKey;
                            private String key;
                            private boolean setValue;
                            private String value;

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }
                        }

                        /**
                         * Key/value holder for KnowledgeIteratorBean's phase. Its shape matches
                         * PhaseBean, but it is a separate class.
                         */
                        public static class PhaseBeanX {

                            private boolean setValue;
                            private String value;
                            private boolean setKey;
                            private String key;

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }
                        }
                    }
                }

                /**
                 * Same fields as AccessoriesBean, with its own nested knowledge types. It fills
                 * accessoriesIterator, so neither its options nor its knowledge reach the
                 * converted question.
                 */
                public static class AccessoriesIteratorBean {

                    private List<?> optionsIterator;
                    private int typeQuestionSize;
                    private boolean setOptionCount;
                    private List<?> options;
                    /**
                     * Holds KnowledgeIteratorBeanX entries, a type separate from the
                     * KnowledgeIteratorBean used in AccessoriesBean, although the two have the
                     * same fields.
                     */
                    private List<KnowledgeIteratorBeanX> knowledgeIterator;
                    private boolean setId;
                    private boolean setDesc;
                    private boolean setKnowledge;
                    private List<?> typeQuestionIterator;
                    private boolean setOptions;
                    private boolean setTypeQuestion;
                    private String optionCount;
                    private List<?> typeQuestion;
                    private Object id;
                    private String desc;
                    private int knowledgeSize;
                    private int optionsSize;
                    /**
                     * Holds KnowledgeBeanX entries, not the KnowledgeBean type whose names the
                     * conversion joins into knowledge text.
                     */
                    private List<KnowledgeBeanX> knowledge;

                    public String getOptionCount() {
                        return optionCount;
                    }

                    public void setOptionCount(String optionCount) {
                        this.optionCount = optionCount;
                    }

                    public Object getId() {
                        return id;
                    }

                    public void setId(Object id) {
                        this.id = id;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }

                    public boolean isSetId() {
                        return setId;
                    }

                    public void setSetId(boolean setId) {
                        this.setId = setId;
                    }

                    public boolean isSetOptions() {
                        return setOptions;
                    }

                    public void setSetOptions(boolean setOptions) {
                        this.setOptions = setOptions;
                    }

                    public boolean isSetOptionCount() {
                        return setOptionCount;
                    }

                    public void setSetOptionCount(boolean setOptionCount) {
                        this.setOptionCount = setOptionCount;
                    }

                    public boolean isSetDesc() {
                        return setDesc;
                    }

                    public void setSetDesc(boolean setDesc) {
                        this.setDesc = setDesc;
                    }

                    public int getOptionsSize() {
                        return optionsSize;
                    }

                    public void setOptionsSize(int optionsSize) {
                        this.optionsSize = optionsSize;
                    }

                    public int getKnowledgeSize() {
                        return knowledgeSize;
                    }

                    public void setKnowledgeSize(int knowledgeSize) {
                        this.knowledgeSize = knowledgeSize;
                    }

                    public boolean isSetKnowledge() {
                        return setKnowledge;
                    }

                    public void setSetKnowledge(boolean setKnowledge) {
                        this.setKnowledge = setKnowledge;
                    }

                    public int getTypeQuestionSize() {
                        return typeQuestionSize;
                    }

                    public void setTypeQuestionSize(int typeQuestionSize) {
                        this.typeQuestionSize = typeQuestionSize;
                    }

                    public boolean isSetTypeQuestion() {
                        return setTypeQuestion;
                    }

                    public void setSetTypeQuestion(boolean setTypeQuestion) {
                        this.setTypeQuestion = setTypeQuestion;
                    }

                    public List<?> getOptions() {
                        return options;
                    }

                    public void setOptions(List<?> options) {
                        this.options = options;
                    }


                    public List<?> getTypeQuestion() {
                        return typeQuestion;
                    }

                    public void setTypeQuestion(List<?> typeQuestion) {
                        this.typeQuestion = typeQuestion;
                    }

                    public List<KnowledgeBeanX> getKnowledge() {
                        return knowledge;
                    }

                    public void setKnowledge(List<KnowledgeBeanX> knowledge) {
                        this.knowledge = knowledge;
                    }

                    public List<?> getOptionsIterator() {
                        return optionsIterator;
                    }

                    public void setOptionsIterator(List<?> optionsIterator) {
                        this.optionsIterator = optionsIterator;
                    }

                    public List<KnowledgeIteratorBeanX> getKnowledgeIterator() {
                        return knowledgeIterator;
                    }

                    public void setKnowledgeIterator(List<KnowledgeIteratorBeanX> knowledgeIterator) {
                        this.knowledgeIterator = knowledgeIterator;
                    }

                    public List<?> getTypeQuestionIterator() {
                        return typeQuestionIterator;
                    }

                    public void setTypeQuestionIterator(List<?> typeQuestionIterator) {
                        this.typeQuestionIterator = typeQuestionIterator;
                    }

                    /**
                     * Knowledge entry for the iterator copy of an accessory. It has the same
                     * fields as KnowledgeIteratorBean, with SubjectBeanXXX and PhaseBeanXXX as its
                     * nested types.
                     */
                    public static class KnowledgeIteratorBeanX {

                        private boolean setKnowledgeName;
                        private boolean setKnowledgeCode;
                        private SubjectBeanXXX subject;
                        private boolean setPhase;
                        private boolean setSubject;
                        private boolean setAbilityCode;
                        private boolean setAbilityName;
                        private String knowledgeCode;
                        private String knowledgeName;
                        private String abilityCode;
                        private String abilityName;
                        private PhaseBeanXXX phase;

                        public boolean isSetKnowledgeName() {
                            return setKnowledgeName;
                        }

                        public void setSetKnowledgeName(boolean setKnowledgeName) {
                            this.setKnowledgeName = setKnowledgeName;
                        }

                        public boolean isSetKnowledgeCode() {
                            return setKnowledgeCode;
                        }

                        public void setSetKnowledgeCode(boolean setKnowledgeCode) {
                            this.setKnowledgeCode = setKnowledgeCode;
                        }

                        public SubjectBeanXXX getSubject() {
                            return subject;
                        }

                        public void setSubject(SubjectBeanXXX subject) {
                            this.subject = subject;
                        }

                        public boolean isSetPhase() {
                            return setPhase;
                        }

                        public void setSetPhase(boolean setPhase) {
                            this.setPhase = setPhase;
                        }

                        public boolean isSetSubject() {
                            return setSubject;
                        }

                        public void setSetSubject(boolean setSubject) {
                            this.setSubject = setSubject;
                        }

                        public boolean isSetAbilityCode() {
                            return setAbilityCode;
                        }

                        public void setSetAbilityCode(boolean setAbilityCode) {
                            this.setAbilityCode = setAbilityCode;
                        }

                        public boolean isSetAbilityName() {
                            return setAbilityName;
                        }

                        public void setSetAbilityName(boolean setAbilityName) {
                            this.setAbilityName = setAbilityName;
                        }

                        public String getKnowledgeCode() {
                            return knowledgeCode;
                        }

                        public void setKnowledgeCode(String knowledgeCode) {
                            this.knowledgeCode = knowledgeCode;
                        }

                        public String getKnowledgeName() {
                            return knowledgeName;
                        }

                        public void setKnowledgeName(String knowledgeName) {
                            this.knowledgeName = knowledgeName;
                        }

                        public String getAbilityCode() {
                            return abilityCode;
                        }

                        public void setAbilityCode(String abilityCode) {
                            this.abilityCode = abilityCode;
                        }

                        public String getAbilityName() {
                            return abilityName;
                        }

                        public void setAbilityName(String abilityName) {
                            this.abilityName = abilityName;
                        }

                        public PhaseBeanXXX getPhase() {
                            return phase;
                        }

                        public void setPhase(PhaseBeanXXX phase) {
                            this.phase = phase;
                        }

                        /**
                         * Key/value holder for the subject of KnowledgeIteratorBeanX; same four
                         * fields as the other Subject beans.
                         */
                        public static class SubjectBeanXXX {

                            private boolean setKey;
                            private String key;
                            private boolean setValue;
                            private String value;

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }
                        }

                        /**
                         * Key/value holder for the phase of KnowledgeIteratorBeanX; same four
                         * fields as the other Phase beans.
                         */
                        public static class PhaseBeanXXX {

                            private boolean setValue;
                            private String value;
                            private boolean setKey;
                            private String key;

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }
                        }
                    }

                    /**
                     * Knowledge entry used by AccessoriesIteratorBean. It has the same fields as
                     * KnowledgeBean, with PhaseBeanXX and SubjectBeanXX as its nested types, and
                     * nothing in the conversion reads it.
                     */
                    public static class KnowledgeBeanX {

                        private boolean setKnowledgeName;
                        private String knowledgeCode;
                        private String knowledgeName;
                        private boolean setAbilityCode;
                        private String abilityCode;
                        private boolean setAbilityName;
                        private String abilityName;
                        private PhaseBeanXX phase;
                        private boolean setPhase;
                        private boolean setKnowledgeCode;
                        private boolean setSubject;
                        private SubjectBeanXX subject;

                        public boolean isSetKnowledgeName() {
                            return setKnowledgeName;
                        }

                        public void setSetKnowledgeName(boolean setKnowledgeName) {
                            this.setKnowledgeName = setKnowledgeName;
                        }

                        public String getKnowledgeCode() {
                            return knowledgeCode;
                        }

                        public void setKnowledgeCode(String knowledgeCode) {
                            this.knowledgeCode = knowledgeCode;
                        }

                        public String getKnowledgeName() {
                            return knowledgeName;
                        }

                        public void setKnowledgeName(String knowledgeName) {
                            this.knowledgeName = knowledgeName;
                        }

                        public boolean isSetAbilityCode() {
                            return setAbilityCode;
                        }

                        public void setSetAbilityCode(boolean setAbilityCode) {
                            this.setAbilityCode = setAbilityCode;
                        }

                        public String getAbilityCode() {
                            return abilityCode;
                        }

                        public void setAbilityCode(String abilityCode) {
                            this.abilityCode = abilityCode;
                        }

                        public boolean isSetAbilityName() {
                            return setAbilityName;
                        }

                        public void setSetAbilityName(boolean setAbilityName) {
                            this.setAbilityName = setAbilityName;
                        }

                        public String getAbilityName() {
                            return abilityName;
                        }

                        public void setAbilityName(String abilityName) {
                            this.abilityName = abilityName;
                        }

                        public PhaseBeanXX getPhase() {
                            return phase;
                        }

                        public void setPhase(PhaseBeanXX phase) {
                            this.phase = phase;
                        }

                        public boolean isSetPhase() {
                            return setPhase;
                        }

                        public void setSetPhase(boolean setPhase) {
                            this.setPhase = setPhase;
                        }

                        public boolean isSetKnowledgeCode() {
                            return setKnowledgeCode;
                        }

                        public void setSetKnowledgeCode(boolean setKnowledgeCode) {
                            this.setKnowledgeCode = setKnowledgeCode;
                        }

                        public boolean isSetSubject() {
                            return setSubject;
                        }

                        public void setSetSubject(boolean setSubject) {
                            this.setSubject = setSubject;
                        }

                        public SubjectBeanXX getSubject() {
                            return subject;
                        }

                        public void setSubject(SubjectBeanXX subject) {
                            this.subject = subject;
                        }

                        /**
                         * Key/value holder for the phase of KnowledgeBeanX; same shape as
                         * PhaseBean, distinct type.
                         */
                        public static class PhaseBeanXX {

                            private boolean setValue;
                            private String value;
                            private boolean setKey;
                            private String key;

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }
                        }

                        /**
                         * Key/value holder for the subject of KnowledgeBeanX; same shape as
                         * SubjectBean, distinct type.
                         */
                        public static class SubjectBeanXX {

                            private boolean setValue;
                            private String value;
                            private boolean setKey;
                            private String key;

                            public boolean isSetValue() {
                                return setValue;
                            }

                            public void setSetValue(boolean setValue) {
                                this.setValue = setValue;
                            }

                            public String getValue() {
                                return value;
                            }

                            public void setValue(String value) {
                                this.value = value;
                            }

                            public boolean isSetKey() {
                                return setKey;
                            }

                            public void setSetKey(boolean setKey) {
                                this.setKey = setKey;
                            }

                            public String getKey() {
                                return key;
                            }

                            public void setKey(String key) {
                                this.key = key;
                            }
                        }
                    }
                }
            }

            /**
             * Knowledge entry attached to the whole question rather than to one accessory. It has
             * the same fields as KnowledgeBean, with PhaseBeanXXXX and SubjectBeanXXXX nested, and
             * the conversion does not read it.
             */
            public static class KnowledgeBeanXX {

                private boolean setKnowledgeName;
                private String knowledgeCode;
                private String knowledgeName;
                private boolean setAbilityCode;
                private String abilityCode;
                private boolean setAbilityName;
                private String abilityName;
                private PhaseBeanXXXX phase;
                private boolean setPhase;
                private boolean setKnowledgeCode;
                private boolean setSubject;
                private SubjectBeanXXXX subject;

                public boolean isSetKnowledgeName() {
                    return setKnowledgeName;
                }

                public void setSetKnowledgeName(boolean setKnowledgeName) {
                    this.setKnowledgeName = setKnowledgeName;
                }

                public String getKnowledgeCode() {
                    return knowledgeCode;
                }

                public void setKnowledgeCode(String knowledgeCode) {
                    this.knowledgeCode = knowledgeCode;
                }

                public String getKnowledgeName() {
                    return knowledgeName;
                }

                public void setKnowledgeName(String knowledgeName) {
                    this.knowledgeName = knowledgeName;
                }

                public boolean isSetAbilityCode() {
                    return setAbilityCode;
                }

                public void setSetAbilityCode(boolean setAbilityCode) {
                    this.setAbilityCode = setAbilityCode;
                }

                public String getAbilityCode() {
                    return abilityCode;
                }

                public void setAbilityCode(String abilityCode) {
                    this.abilityCode = abilityCode;
                }

                public boolean isSetAbilityName() {
                    return setAbilityName;
                }

                public void setSetAbilityName(boolean setAbilityName) {
                    this.setAbilityName = setAbilityName;
                }

                public String getAbilityName() {
                    return abilityName;
                }

                public void setAbilityName(String abilityName) {
                    this.abilityName = abilityName;
                }

                public PhaseBeanXXXX getPhase() {
                    return phase;
                }

                public void setPhase(PhaseBeanXXXX phase) {
                    this.phase = phase;
                }

                public boolean isSetPhase() {
                    return setPhase;
                }

                public void setSetPhase(boolean setPhase) {
                    this.setPhase = setPhase;
                }

                public boolean isSetKnowledgeCode() {
                    return setKnowledgeCode;
                }

                public void setSetKnowledgeCode(boolean setKnowledgeCode) {
                    this.setKnowledgeCode = setKnowledgeCode;
                }

                public boolean isSetSubject() {
                    return setSubject;
                }

                public void setSetSubject(boolean setSubject) {
                    this.setSubject = setSubject;
                }

                public SubjectBeanXXXX getSubject() {
                    return subject;
                }

                public void setSubject(SubjectBeanXXXX subject) {
                    this.subject = subject;
                }

                /**
                 * Key/value holder for the phase of KnowledgeBeanXX; same four fields as the other
                 * Phase beans.
                 */
                public static class PhaseBeanXXXX {

                    private boolean setValue;
                    private String value;
                    private boolean setKey;
                    private String key;

                    public boolean isSetValue() {
                        return setValue;
                    }

                    public void setSetValue(boolean setValue) {
                        this.setValue = setValue;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public boolean isSetKey() {
                        return setKey;
                    }

                    public void setSetKey(boolean setKey) {
                        this.setKey = setKey;
                    }

                    public String getKey() {
                        return key;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }
                }

                /**
                 * Key/value holder for the subject of KnowledgeBeanXX; same four fields as the
                 * other Subject beans.
                 */
                public static class SubjectBeanXXXX {

                    private boolean setValue;
                    private String value;
                    private boolean setKey;
                    private String key;

                    public boolean isSetValue() {
                        return setValue;
                    }

                    public void setSetValue(boolean setValue) {
                        this.setValue = setValue;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public boolean isSetKey() {
                        return setKey;
                    }

                    public void setSetKey(boolean setKey) {
                        this.setKey = setKey;
                    }

                    public String getKey() {
                        return key;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }
                }
            }
        }
    }


    /**
     * Checks that the response holds a usable question with the expected id. Each level is
     * null-checked before the next getter runs, so this order of checks is what keeps the chain of
     * calls from throwing NullPointerException. Content must be non-empty and accessories
     * non-empty. The id comparison runs last and calls equals on the argument, so id must not be
     * null. Returns true only when every check passes.
     */
    public static boolean isValidate(HWLibraryQuestionBean data, String id) {
        if (data == null) {
            return false;
        }
        if (data.getData() == null) {
            return false;
        }
        // The inner question bean is checked here because every later check and the whole
        // conversion read through it.
        if (data.getData().getData() == null) {
            return false;
        }
        // TextUtils.isEmpty is true for null and for "", so either value rejects the question;
        // whitespace-only content still passes.
        if (TextUtils.isEmpty(data.getData().getData().getContent())) {
            return false;
        }
        // Checked before its accessories list is read on the next line, which would otherwise
        // throw on a null.
        if (data.getData().getData().getContentObject() == null) {
            return false;
        }
        // The conversion reads accessory 0 for every non-complex question, so an empty list is
        // rejected here before get(0) could fail later.
        if (ListUtils.isEmpty(data.getData().getData().getContentObject().getAccessories())) {
            return false;
        }
        //检测id对不对
        if (!id.equals(data.getData().getData().getId())) {
            return false;
        }
        return true;
    }

    /**
     * 由题库 json 转内部使用的 LibQuestionData
     */
    public static LibQuestionData toLibQuestionData(HWLibraryQuestionBean data, LibTaskBaseData bean) {
        // Validation uses the caller's id, so a response for another question yields null rather
        // than a wrong result. bean must be non-null because bean.id is read before any check.
        if (!isValidate(data, bean.id)) {
            return null;
        }
        // Type, index and id come from the caller's task bean, not from the response. Only
        // content, analysis, answers, option counts and knowledge come from the response.
        LibQuestionData question = new LibQuestionData();
        question.setType(bean.type);
        question.setmIndex(bean.mIndex);
        question.setId(bean.id);
        question.setContent(data.getData().getData().getContent());
        // Appending an empty string turns a null analysis into the text null; non-null text is
        // copied as it is.
        question.setAnalysis(data.getData().getData().getAnalysis() + "");

        // Sub-question count. For type 5 it is accessoriesSize as reported, so 3 gives
        // sub-questions 0, 1 and 2. Any other type is forced to one sub-question, and extra
        // accessories are ignored. A type-5 count of 0 gives an empty sub-question list, not null.
        int QuestionCount = data.getData().getData().getContentObject().getAccessoriesSize();
        if (bean.type != 5) {  // 非复合题只有一个小题
            QuestionCount = 1;
        }
        List<LibSubQuestionData> subQuestions = new ArrayList<>();
        // Index i addresses the same position in accessories, in answerListObject and, for type 5,
        // in the caller's child list. Each of those lists needs more than QuestionCount minus one
        // entries.
        for (int i = 0; i < QuestionCount; i++) {
            LibSubQuestionData subQuestion = new LibSubQuestionData();
            // Fetched again on each pass from the same bean. Validation has already made sure the
            // list is non-empty.
            List<DataBeanX.DataBean.ContentObjectBean.AccessoriesBean> accessoriesBeanList = data.getData().getData().getContentObject().getAccessories();

            // Zero-based position of the part within the question, matching its place in
            // subQuestions.
            subQuestion.setmIndex(i);

            if (bean.type == 5) {  //复合题
                // A type of 5 means the caller passed a LibTaskComplexData. Any other class with
                // type 5 makes this cast throw ClassCastException.
                LibTaskComplexData complexData = (LibTaskComplexData) bean;
                // An optionsSize of 0 from the response falls back to the child's own count. For
                // example, optionsSize 4 gives 4, while optionsSize 0 with a child count of 5
                // gives 5.
                if (accessoriesBeanList.get(i).getOptionsSize() == 0) {
                    subQuestion.setOptionCount(complexData.getMyChildren().get(i).getOptionCount());
                } else {
                    subQuestion.setOptionCount(accessoriesBeanList.get(i).getOptionsSize());
                }
                // The sub-question type is taken from the child, so parts of one complex question
                // may have different types. Other types leave the sub-question's type unset.
                subQuestion.setType(complexData.getMyChildren().get(i).getType());
            } else {
                // For other types i is only 0 here, so accessory 0 supplies the count, and no
                // fallback applies when optionsSize is 0.
                subQuestion.setOptionCount(accessoriesBeanList.get(i).getOptionsSize());
            }
            // Back-link to the question object being built. It is set before the question's
            // sub-question list exists, which is attached after the loop.
            subQuestion.setMyParent(question);

            // 解析答案
            if (bean.type != 4) {
                // Answers are parsed for every type except 4. When ListUtils reports
                // answerListObject empty, setStandardAnswers is not called at all for this
                // sub-question.
                if (!ListUtils.isEmpty(data.getData().getData().getAnswerListObject())) {
                    List<String> standardAnswers = new ArrayList<>();
                    // Answer i belongs to sub-question i, so the list must hold an entry for every
                    // sub-question index reached.
                    String answer = data.getData().getData().getAnswerListObject().get(i);
                    // A null or empty answer skips the split but still leads to an empty list
                    // being set below, unlike the unset case when the answer list is empty.
                    if (!TextUtils.isEmpty(answer)) {
                        int answerLenth = answer.length();
                        int subStart = 0;
                        // Splits the answer into one-char strings. For example "ABD" has length 3
                        // and yields substrings at 0, 1 and 2, giving A, B and D. Each char
                        // becomes its own entry, so "10" becomes the two answers 1 and 0.
                        while (subStart < answerLenth) {
                            standardAnswers.add(answer.substring(subStart, subStart + 1));
                            subStart = subStart + 1;
                        }
                    }
                    // One list is built and set for each sub-question, with answers in the same
                    // order as the characters of the source string.
                    subQuestion.setStandardAnswers(standardAnswers);
                }
            }
            // 解析知识点
            String knowledges = "";
            // Knowledge text starts empty and is set even when the accessory has no knowledge
            // entries, so each sub-question receives a string, never null.
            if (!ListUtils.isEmpty(accessoriesBeanList.get(i).getKnowledge())) {
                for (DataBeanX.DataBean.ContentObjectBean.AccessoriesBean.KnowledgeBean knowledge : accessoriesBeanList.get(i).getKnowledge()) {
                    // Null or empty names are skipped, so they add no empty segments between
                    // separators.
                    if (!TextUtils.isEmpty(knowledge.getKnowledgeName())) {
                        // Each kept name is preceded by a full-width semicolon, so names X and Y
                        // build "；X；Y".
                        knowledges = knowledges + "；" + knowledge.getKnowledgeName();
                    }
                }
                // Removes the one leading separator, so "；X；Y" becomes "X；Y". The length check
                // keeps substring(1) from running on an empty string, which would throw.
                if (knowledges.length() > 0) {
                    knowledges = knowledges.substring(1);
                }
            }
            subQuestion.setmKnowledgePoint(knowledges);
            // Sub-questions are appended in index order, so list position matches each one's
            // mIndex.
            subQuestions.add(subQuestion);
        }
        // The list is attached only after every part is built. If anything inside the loop throws,
        // the method returns nothing, so no partly filled question reaches the caller.
        question.setSubQuestionDataList(subQuestions);

        return question;
    }
}
