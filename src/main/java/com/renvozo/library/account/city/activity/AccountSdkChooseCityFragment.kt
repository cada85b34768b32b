/*
 * Shows one level of the place hierarchy as a list and walks the user down it. Tapping an entry
 * that has children stores it in the activity's shared view model and pushes a new fragment for
 * those children onto the back stack. Tapping a leaf writes the full place to the view model's
 * place LiveData, which the hosting activity turns into its result. The list arrives through the
 * constructor; after recreation it is rebuilt from the view model's stored selection, using the
 * level name saved in onSaveInstanceState. Because each push joins the back stack, Back returns to
 * the previous level.
 */
package com.renvozo.library.account.city.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.city.viewmodel.ChooseCityViewModel
import com.renvozo.library.account.util.AccountSdkUiManager

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, which the fragment
 * manager uses on recreation. In that case list is null and onCreateView falls back to
 * restoredList.
 */
class AccountSdkChooseCityFragment(val list: List<Any>? = null) : Fragment() {

    private val viewModel: ChooseCityViewModel by lazy { ViewModelProvider(requireActivity()).get(ChooseCityViewModel::class.java) }
    private var restoredList: List<Any>? = null
    /**
     * This is built on first access in onCreateView, after restoredList is set, so the adapter
     * sees the restored list. An empty list is the last fallback.
     */
    private val recyclerView: RecyclerView by lazy {
        RecyclerView(requireActivity()).apply {
            this.adapter = AddressAdapter(list ?: restoredList ?: emptyList())
            this.layoutManager = LinearLayoutManager(requireActivity())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The saved level picks which child list of the stored selection to show; for example,
        // "city" shows viewModel.province?.cities.
        if (list == null && savedInstanceState != null) {
            restoredList = when (savedInstanceState.getString("place_level")) {
                "province" -> viewModel.country?.provinces
                "city" -> viewModel.province?.cities
                "county" -> viewModel.city?.counties
                else -> null
            }
        }
        // With nothing to show, the host activity is finished, though the empty RecyclerView is
        // still returned.
        if (list == null && restoredList == null) {
            activity?.finish()
        }
        return recyclerView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The level is read from the first item's type. A Country list or an empty list stores
        // null, which onCreateView maps to no restored list.
        outState.putString("place_level", when ((list ?: restoredList)?.firstOrNull()) {
            is AccountSdkPlace.Province -> "province"
            is AccountSdkPlace.City -> "city"
            is AccountSdkPlace.County -> "county"
            else -> null
        })
    }

    inner class AddressAdapter(val list: List<Any>) : RecyclerView.Adapter<AddressViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            return AddressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_city_select_city_item, parent, false))
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            // Types are checked leaf-first. An item of any other type binds nothing, so a recycled
            // holder keeps its previous text and listener.
            list[position].apply {
                when {
                    this is AccountSdkPlace.County -> onBindCounty(this, holder)
                    this is AccountSdkPlace.City -> onBindCity(this, holder)
                    this is AccountSdkPlace.Province -> onBindProvince(this, holder)
                    this is AccountSdkPlace.Country -> onBindCountry(this, holder)
                }
            }
        }

        private fun onBindCountry(country: AccountSdkPlace.Country, holder: AddressViewHolder) {
            holder.title.text = country.name
            // The arrow is GONE under Material Design or when arrows are turned off. Otherwise it
            // is INVISIBLE for a leaf, which keeps its space, and VISIBLE when there is a next
            // level.
            if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) {
                holder.arrow.visibility = View.GONE
            } else {
                holder.arrow.visibility = if (country.provinces.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }
            // A country with no provinces ends the pick at once, with province and city null.
            // Otherwise it becomes viewModel.country, which later leaf taps read.
            holder.itemView.setOnClickListener {
                if (country.provinces.isNullOrEmpty()) {
                    viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(country, null, null)
                } else {
                    viewModel.country = country
                    activity?.apply {
                        supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.lly_body, AccountSdkChooseCityFragment(country.provinces))
                                .addToBackStack("province")
                                .commitAllowingStateLoss()
                    }
                }
            }
        }

        private fun onBindProvince(province: AccountSdkPlace.Province, holder: AddressViewHolder) {
            holder.title.text = province.name
            if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) {
                holder.arrow.visibility = View.GONE
            } else {
                holder.arrow.visibility = if (province.cities.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }
            // A leaf province ends the pick with whatever country the view model holds. Otherwise
            // the province is stored for the city and county levels below.
            holder.itemView.setOnClickListener {
                if (province.cities.isNullOrEmpty()) {
                    viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(viewModel.country, province, null)
                } else {
                    viewModel.province = province
                    activity?.apply {
                        supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.lly_body, AccountSdkChooseCityFragment(province.cities))
                                .addToBackStack("city")
                                .commitAllowingStateLoss()
                    }
                }
            }
        }

        private fun onBindCity(city: AccountSdkPlace.City, holder: AddressViewHolder) {
            holder.title.text = city.name
            if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) {
                holder.arrow.visibility = View.GONE
            } else {
                holder.arrow.visibility = if (city.counties.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }
            // This follows the same pattern one level down. A leaf city uses the stored country
            // and province; otherwise the city is stored before its counties are shown.
            holder.itemView.setOnClickListener {
                if (city.counties.isNullOrEmpty()) {
                    viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(viewModel.country, viewModel.province, city)
                } else {
                    viewModel.city = city
                    activity?.apply {
                        supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.lly_body, AccountSdkChooseCityFragment(city.counties))
                                .addToBackStack("county")
                                .commitAllowingStateLoss()
                    }
                }
            }
        }

        private fun onBindCounty(county: AccountSdkPlace.County, holder: AddressViewHolder) {
            holder.title.text = county.name
            // Counties are always leaves, so the arrow is hidden and every tap ends the pick with
            // the four-part place.
            holder.arrow.visibility = View.GONE
            holder.itemView.setOnClickListener {
                viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(viewModel.country, viewModel.province, viewModel.city, county)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * Looks up the title and arrow views once per inflated item, so binding only sets the text,
     * the visibility and the click listener.
     */
    class AddressViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val title: TextView = rootView.findViewById(R.id.tvw_item_title)
        val arrow: ImageView = rootView.findViewById(R.id.ivw_arrow)
    }
}
