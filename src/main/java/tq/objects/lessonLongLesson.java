package tq.objects;

/** Long lesson item.
  */
public class lessonLongLesson extends BaseLessonObject {
  /** Initialize the lesson object.
    * @param sValue Value of the lesson line item.
    */
  public lessonLongLesson(String sValue) { super(sValue); }
}
