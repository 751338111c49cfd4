/*
 * Parcelable session holding a session_id and its TongueQuestion list. writeToParcel writes the
 * id, then the list size, then each question inline through TongueQuestion's own writer. Creator
 * reads in the same order, calling TongueQuestion.CREATOR size times.
 */
package com.zenvolix.shenai.entity

import android.os.Parcel
import android.os.Parcelable

data class TongueSession(
    val session_id: String,
    val inquiry_questions: List<TongueQuestion>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(session_id)
        val questions = inquiry_questions
        // The size prefix tells createFromParcel how many questions follow: 3 means three name,
        // value, isCheck groups, and 0 gives back an empty list.
        parcel.writeInt(questions.size)
        questions.forEach { question ->
            question.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<TongueSession> {
        override fun createFromParcel(parcel: Parcel): TongueSession {
            val session_id = parcel.readString()!!
            val inquiry_questions = mutableListOf<TongueQuestion>()
            val size = parcel.readInt()
            repeat(size) {
                val question = TongueQuestion.CREATOR.createFromParcel(parcel)
                inquiry_questions.add(question)
            }
            return TongueSession(session_id, inquiry_questions)
        }

        override fun newArray(size: Int): Array<TongueSession?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TongueSession> = Creator()
    }
}
