/*
 * Collects a search keyword and opens ActiveGameListActivity with it under the "search_word"
 * extra. Four preset text views copy their own text into the edit box and search at once. The
 * search button trims the typed text and refuses an empty keyword.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamecenter.util.CommonUtil;

public class SearchActivity extends BaseActivity {

	private Button mBtnSearch;
	private EditText mEtSearch;
	private TextView mTxtLieYan;
	private TextView mTxtChiYue;
	private TextView mTxtLeiTing;
	private TextView mTxtLieHuo;
	
	@Override
	protected void getExtraParams() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_txt_lieyan:
			// Preset texts are used as they are, with no trimming or empty check.
			String lieyan = mTxtLieYan.getText().toString();
			mEtSearch.setText(lieyan);
			search(lieyan);
			break;
		case R.id.search_txt_chiyue:
			String chiyue = mTxtChiYue.getText().toString();
			mEtSearch.setText(chiyue);
			search(chiyue);
			break;
		case R.id.search_txt_leiting:
			String leiting = mTxtLeiTing.getText().toString();
			mEtSearch.setText(leiting);
			search(leiting);
			break;
		case R.id.search_txt_liehuo:
			String liehuo = mTxtLieHuo.getText().toString();
			mEtSearch.setText(liehuo);
			search(liehuo);
			break;
		case R.id.search_btn: //search
			// Only typed input is trimmed, so whitespace-only input becomes empty and shows a
			// prompt instead of searching.
			String keyword = mEtSearch.getText().toString().trim();
			if(!TextUtils.isEmpty(keyword)){
				search(keyword);
			}else{
				CommonUtil.showMessage(mContext, "请输入关键字");
			}
			break;
		}
	}
	
	/**
	 * Each search starts a new result screen; this activity is not finished and stays on the back
	 * stack.
	 */
	private void search(String keyword){
		Intent intent = new Intent(mContext, ActiveGameListActivity.class);
		intent.putExtra("search_word", keyword);
		startActivity(intent);
	}

	@Override
	protected void findViewById() {
		mBtnSearch = (Button) findViewById(R.id.search_btn);
		mEtSearch = (EditText) findViewById(R.id.search_edit);
		mTxtLieYan = (TextView) findViewById(R.id.search_txt_lieyan);
		mTxtChiYue = (TextView) findViewById(R.id.search_txt_chiyue);
		mTxtLeiTing = (TextView) findViewById(R.id.search_txt_leiting);
		mTxtLieHuo = (TextView) findViewById(R.id.search_txt_liehuo);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("搜索");
	}

	@Override
	protected void setListener() {
		mBtnSearch.setOnClickListener(this);
		mTxtLieYan.setOnClickListener(this);
		mTxtChiYue.setOnClickListener(this);
		mTxtLeiTing.setOnClickListener(this);
		mTxtLieHuo.setOnClickListener(this);
	}

}
