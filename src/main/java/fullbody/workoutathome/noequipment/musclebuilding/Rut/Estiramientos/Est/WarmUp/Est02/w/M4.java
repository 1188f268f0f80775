/*
 * Runs one timed exercise screen using the exercise held in WaEnt02's 04 fields: it displays the
 * title and GIF and counts down WaEnt02.timeSerie seconds into the timer text and a progress bar.
 * All timers created here share the isPaused and isCanceled flags, check them on every tick and
 * cancel themselves when either is set, while timeRemaining records the last tick so continue can
 * build a new timer from that point. The left button opens P4; the right button and the end of the
 * countdown open P5 through loadFragment. Voice cues and the whistle are gated by the "voz" and
 * "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P4;

public class M4 extends Fragment {

    private TextView textView;
    /**
     * Whole seconds per countdown from WaEnt02.timeSerie; it also scales the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Every tick of a running timer reads it; when true, the timer cancels itself on that tick
     * rather than immediately.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which leave this screen; continue clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed by each tick that passes the flag check, so after a pause it holds the last shown
     * remainder; it stays 0 until the first tick.
     */
    private long timeRemaining = 0; // Biến để lưu thời gian còn lại

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are taken from WaEnt02 once, at view creation; ejercicioNext is announced when
        // moving forward.
        ejercicio = WaEnt02.ejercicio04;
        desc = WaEnt02.desc04;
        gif = WaEnt02.gif04;
        video = WaEnt02.video04;
        ejercicioNext = WaEnt02.ejercicio05;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies given to the info listener, which puts them into the detail screen's extras.
        String titu = ejercicio;
        String des = desc;
        String gi = gif;
        String vi = video;

        // Lấy ImageView từ layout
        ImageView equip = view.findViewById(R.id.ejer4);
        equip.setImageResource(R.drawable.ic_tool_8);

        // Lấy LayoutParams hiện tại của ImageView
        ViewGroup.LayoutParams params = equip.getLayoutParams();

        // Thiết lập chiều cao mới cho ImageView
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen pauses the countdown on its next tick; it resumes
                // only through continue.
                isPaused = true; // Ngừng cập nhật tiến trình và đếm ngược
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        // The preferences are read at each cue, so a changed "voz" or "pito" setting takes effect
        // at the next one.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer,
        // stopping view creation.
        duration = Integer.parseInt(WaEnt02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Builds a new timer from timeRemaining instead of duration, so it resumes at the paused
        // point: stopped at 25,400 ms it restarts at 25,400 ms and shows 25.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false; // Tiếp tục quá trình
            isCanceled = false;
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Hủy bỏ CountDownTimer nếu đang tạm dừng hoặc đã hủy
                        return;
                    }
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of time left, measured against the full duration so a resumed timer
                    // keeps the bar level: duration 40 gives a divisor of 400, so 40,000 ms is 100
                    // and 19,950 ms is 49.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Cập nhật thời gian còn lại
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            // The flag alone pauses; the running timer cancels itself on its next tick, leaving
            // timeRemaining at that tick's value.
            isPaused = true; // Tạm dừng quá trình
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before replacing the fragment so the running timer stops at its next
        // tick rather than reaching onCountdownFinish; the cue names the current exercise.
        left.setOnClickListener(view1 -> {
            isPaused = true; // Dừng cập nhật tiến trình và CountDownTimer
            isCanceled = true; // Đánh dấu đã hủy
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa)+ejercicio;
                ttsManager.initQueue(text);
            }
            loadFragment(new P4());
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view1 -> {
            isPaused = true; // Dừng cập nhật tiến trình và CountDownTimer
            isCanceled = true; // Đánh dấu đã hủy
            // Matches a finished countdown, announcing the next exercise and opening P5.
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa)+ejercicioNext;
                ttsManager.initQueue(text);
            }
            loadFragment(new P5());
        });

        // The bar is turned 180 degrees, so its fill appears at the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
// Đặt chiều quay của ProgressBar
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the first timer starts; every voice cue in this fragment goes through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // textView and progressBar are assigned first because each tick writes to them; duration
        // 40 yields a 40,000 ms countdown ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Hủy bỏ CountDownTimer nếu đang tạm dừng hoặc đã hủy
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Cập nhật thời gian còn lại
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown paused by onPause needs continue to run again.
        gifImageView.startAnimation(); // Bắt đầu hoạt ảnh GIF khi fragment bắt đầu
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Dừng cập nhật tiến trình và đếm ngược khi fragment bị tạm dừng
    }

    /**
     * Called when a timer ends without being cancelled: resets the bar, whistles if "pito" is on,
     * announces the next exercise if "voz" is on, then shows P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P5());
    }

    /**
     * Replaces the fragment in content_main of the hosting activity without a back stack entry;
     * getActivity() is non-null only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
