/*
 * Links face-capture hint constants to integer codes, and getEnum maps a code back to its
 * constant.
 */
package com.drabelio.zeta.zface.ui;

public enum ZetaFaceMessage {
  Zeta_TG_Message_Image_Perfect(0),
  Zeta_TG_Message_No_Face(1),
  Zeta_TG_Message_Distance_Too_Far(2),
  Zeta_TG_Message_Distance_Too_Close(3),
  Zeta_TG_Message_Face_Not_In_Center(4),
  Zeta_TG_Message_Bad_Pitch(5),
  Zeta_TG_Message_Bad_Yaw(6),
  Zeta_TG_Message_Is_Moving(7),
  Zeta_TG_Message_Bad_Brightness(8),
  Zeta_TG_Message_Bad_Quality(9),
  Zeta_TG_Message_Bad_Eye_Openness(10),
  Zeta_TG_Message_Blink_Openness(11),
  Zeta_TG_Message_Stack_Time(12),
  Zeta_TG_Message_Head_Up(13),
  Zeta_TG_Message_Head_Right(15),
  Zeta_TG_Message_Head_Down(17),
  Zeta_TG_Message_Head_Left(19),
  Zeta_TG_Message_Mouth_Open(21);
  private int messageCode;
  ZetaFaceMessage(int messageCode) {
    this.messageCode = messageCode;
  }
  public int getMessageCode() {
    return this.messageCode;
  }

  /**
   * getEnum does a linear scan over values() and returns null when no constant matches. The codes
   * are not contiguous, so getEnum(14) finds no constant and returns null, while getEnum(15)
   * returns Head_Right. Callers must handle the null.
   */
  public static ZetaFaceMessage getEnum(int messageCode) {
    ZetaFaceMessage[] messages = values();
    for (int i = 0; i < messages.length; i++) {
      if (messages[i].getMessageCode() == messageCode) {
        return messages[i];
      }
    }
    return null;
  }
}
