package com.rallefen.hmpatient.medicaladvice.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * A follow-up question the doctor pushes into the chat: quType 1 is single choice, any other
 * multiple choice.
 */
@HttpResponse(parser = RallefenParser.class)
public class ChatQuestionBean extends ReturnBase {
    private Question question;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public static class Question {
        private String quId;
        private String quContent;
        private int quType;
        private List<Option> options;

        public String getQuId() {
            return quId;
        }

        public void setQuId(String quId) {
            this.quId = quId;
        }

        public String getQuContent() {
            return quContent;
        }

        public void setQuContent(String quContent) {
            this.quContent = quContent;
        }

        public int getQuType() {
            return quType;
        }

        public void setQuType(int quType) {
            this.quType = quType;
        }

        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }
    }

    public static class Option {
        private String anId;
        private String anContent;

        public String getAnId() {
            return anId;
        }

        public void setAnId(String anId) {
            this.anId = anId;
        }

        public String getAnContent() {
            return anContent;
        }

        public void setAnContent(String anContent) {
            this.anContent = anContent;
        }
    }
}
