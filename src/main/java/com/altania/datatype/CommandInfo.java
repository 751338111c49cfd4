/*
 * Command request with three string fields and no setters or constructor, so the fields stay null
 * unless filled reflectively, for example by a JSON parser.
 */
package com.altania.datatype;

/**
 * 功能描述: 设备命令请求 {command, option, path}
 **/
public class CommandInfo {
    private String command;

    private String option;

    private String path;

    public String getCommand() {
        return command;
    }

    public String getOption() {
        return option;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "CommandInfo{command=" + command + ", option=" + option + ", path=" + path + "}";
    }
}
