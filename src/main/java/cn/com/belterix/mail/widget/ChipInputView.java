package cn.com.belterix.mail.widget;

public class ChipInputView {
}
