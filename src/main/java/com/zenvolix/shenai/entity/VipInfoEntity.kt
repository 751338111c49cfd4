/*
 * Holds membership and bound-doctor data, with three properties computed from the fields on each
 * read rather than stored.
 */
package com.zenvolix.shenai.entity

data class VipInfoEntity(
    val vipDuid: String?,
    val vipType: Int?,
    val userName: String?,
    val vipState: Int,
    val effectiveDate: Long?,
    val repostMonthNumber: Int?,
    val repostInterpretNumber: Int?,
    val ecgNumber: Int?,
    val ecgPrice: Number?,
    val isBindingDevice: Boolean,
    val isRegisterWithOneYear: Boolean,
    val hasBindDoctor: Boolean,
    val hospitalName: String?,
    val departmentName: String?,
    val deptId: Long,
    val doctorAvatar: String?,
    val doctorName: String?,
    val doctorTechnical: String?,
    val doctorUid: String?,
    val doctorTeamVoList: List<DoctorTeam>?,
    val doctorTeamName: String?,
    val servicePackageStatus: Int
) {
    /**
     * True when vipState is not 1 and isRegisterWithOneYear is set; for example, vipState 0 with
     * the flag set gives true.
     */
    val freeMemberQualifications: Boolean
        get() = this.vipState != 1 && this.isRegisterWithOneYear

    /**
     * A null doctorAvatar appends nothing, leaving only the base path.
     */
    val realDoctorAvatar: String
        get() = "https://api.service.example/admin${this.doctorAvatar ?: ""}"

    /**
     * An empty or null team name falls back to doctorName, which may itself be null.
     */
    val teamOrDoctorName: String?
        get() = this.doctorTeamName.takeIf { !it.isNullOrEmpty() } ?: this.doctorName
}
