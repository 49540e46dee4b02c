package com.lormetor.moralmodel;

import com.lormetor.model.GetClassEducationAnalyzeModel;

/** Same record (name + monthly scores) as the class-level analysis. */
public class GetStudentEducationModel extends GetClassEducationAnalyzeModel {
}
