package com.ixvizo.questionfeedback.utils;

/**
 * Log of the feedback screen, written to the log files that go with a question.
 */
public class QuestionLogPrint {

    public static void d(String msg) {
        FileUtils.LogsToFile("Question " + msg);
    }
}
