/*
 * EventBus message carrying a tab tag, PAGE_FIRST or PAGE_LAST for MainActivity.
 */
package cn.aldevia.shell.event;

public class ToPageEvent {

    public String tabTag;

    public ToPageEvent(String tabTag) {
        this.tabTag = tabTag;
    }
}
