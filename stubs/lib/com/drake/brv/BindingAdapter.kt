/*
 * Stand-in for BRV (com.drake.brv), which the registry does not serve: a RecyclerView adapter
 * whose rows are models, each model class mapped to a layout, bound through view binding. Only
 * the members the app calls.
 */
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Serves rows straight from the model list and has no header or footer rows, so a holder's
 * modelPosition is just its layout position, unlike BRV, which keeps headers and footers and
 * subtracts the header count from it.
 */
open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Model class -> its layout (the block gets the model and its position). */
    val typePool = LinkedHashMap<Class<*>, Any.(Int) -> Int>()
    private var onCreate: (BindingViewHolder.(viewType: Int) -> Unit)? = null
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()

    var rv: RecyclerView? = null

    private var _data: MutableList<Any?>? = null

    /** The rows; setting it replaces them all. */
    var models: List<Any?>?
        get() = _data
        set(value) {
            _data = when (value) {
                null -> null
                is ArrayList -> value
                else -> value.toMutableList()
            }
            notifyDataSetChanged()
        }

    /** The rows as a list that can be changed in place (created when there is none). */
    val mutable: ArrayList<Any?>
        get() {
            val data = _data
            if (data is ArrayList) return data
            return ArrayList(data ?: emptyList()).also { _data = it }
        }

    inline fun <reified M> addType(layout: Int) {
        typePool[M::class.java] = { layout }
    }

    inline fun <reified M> addType(noinline block: Any.(Int) -> Int) {
        typePool[M::class.java] = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onClick(vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) clickListeners[i] = block
    }

    fun addModels(models: List<Any?>?) {
        if (models.isNullOrEmpty()) return
        val data = mutable
        val start = data.size
        data.addAll(models)
        notifyItemRangeInserted(start, models.size)
    }

    /** Replaces the rows, notifying only the positions that changed. */
    fun setDifferModels(newModels: List<Any?>?) {
        // Compares the old and new models index by index with equals and never reports moves,
        // unlike BRV, which works out the changes with DiffUtil.
        val old = _data?.toList() ?: emptyList()
        val new = newModels ?: emptyList()
        _data = ArrayList(new)
        val common = minOf(old.size, new.size)
        for (i in 0 until common) if (old[i] != new[i]) notifyItemChanged(i)
        if (new.size > old.size) notifyItemRangeInserted(common, new.size - common)
        if (old.size > new.size) notifyItemRangeRemoved(common, old.size - common)
    }

    fun getModel(position: Int): Any? = _data?.get(position)

    override fun getItemCount(): Int = _data?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val model = getModel(position) ?: throw NullPointerException("model at $position is null")
        val type = typePool[model.javaClass]
            ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchPropertyException("no addType for ${model.javaClass.name}")
        return model.type(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        rv = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        for ((id, listener) in clickListeners) {
            view.findViewById<View>(id)?.setOnClickListener {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) listener(holder, id)
            }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(getModel(position))
        onBind?.invoke(holder)
    }

    class NoSuchPropertyException(message: String) : RuntimeException(message)

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val adapter: BindingAdapter get() = this@BindingAdapter
        var viewBinding: ViewBinding? = null
        var _data: Any? = null
            private set

        internal fun bind(model: Any?) {
            _data = model
        }

        /** The position of this row's model. */
        val modelPosition: Int get() = layoutPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        inline fun <reified B : ViewBinding> getBinding(): B {
            val cached = viewBinding
            if (cached is B) return cached
            val bound = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = bound
            return bound
        }

        inline fun <reified B : ViewBinding> getBindingOrNull(): B? =
            try {
                getBinding<B>()
            } catch (e: Exception) {
                null
            }
    }
}
