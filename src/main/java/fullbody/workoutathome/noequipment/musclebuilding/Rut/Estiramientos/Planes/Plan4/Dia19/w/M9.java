/*
 * Shows and times the ninth exercise of Dia19, taking its name, description, GIF and video from
 * Dia19's static fields and counting Dia19.timeSerie seconds down on a label and a progress bar.
 * Pause, info, onPause and the arrows never touch a timer directly. They set flags that make the
 * live timer cancel itself on its next 100 ms tick, and continuar builds a new timer from the
 * saved timeRemaining. A finished countdown or the forward arrow moves content_main to P10, and
 * the back arrow moves it to P9, with optional whistle and spoken prompts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P9;

public class M9 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Shared with every timer this fragment starts. A timer keeps updating the screen only while
     * both flags are false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last unpaused tick. A resume starts from it, so it
     * reads 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio  = Dia19.ejercicio09;
        desc  = Dia19.desc09;
        gif  = Dia19.gif09;
        video = Dia19.video09;
        ejercicioNext  = Dia19.ejercicio10;
        TextView mTitleTextView = view.findViewById(R.id.titulo);
        mTitleTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //INICIALIZAR ICONOS POR DEFECTO
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        // Sets the ejer9 icon of the shared layout to ic_tool_8. The height of 100 set below is in
        // pixels, not dp.
        ImageView m1 = view.findViewById(R.id.ejer9);
        m1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = m1.getLayoutParams();
        layoutParams.height = 100; // Establece la altura

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused before DetailActCls opens lets the countdown's next tick cancel
                // it, so time doesn't run out while the details are shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless Dia19.timeSerie is an integer number of seconds.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView img_plus = view.findViewById(R.id.continuar);
        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from the saved value, not the full duration. For example,
                // if it was paused with 8200 ms left, it counts down 8200 ms and the label starts
                // at 8.
                long adjustedTimeRemaining = timeRemaining;
                new CountDownTimer(adjustedTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration * 10 gives a percentage. A
                            // duration of 20 gives 20000 / 200 = 100 at the start and 5000 / 200 =
                            // 25 with 5 s left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached once a flag is set: the timer cancels itself here instead of
                            // being stopped by the code that set the flag.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so prompts are spoken unless the user has stored false.
                if (sharedPref.getBoolean("voz", true) ){
                    String mFormatTime = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mFormatTime);
                }
            }
        });

        ImageView img_pausa = view.findViewById(R.id.pausa);
        img_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) ){
                    String mFormatTime = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mFormatTime);
                }
                // Only the flag changes here. timeRemaining keeps the last shown value, which
                // continuar resumes from.
                isPaused = true;

            }
        });

        ImageView img_prev = view.findViewById(R.id.left);
        img_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes this timer cancel itself on its
                // next tick, so it doesn't keep counting after P9 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ){
                    String mFormatTime = getResources().getString(R.string.pausa);
                    // The spoken text appends this exercise's own name, not the next one.
                    ttsManager.initQueue(mFormatTime + ejercicio );
                }
                Fragment fragment = new P9();
                loadFragment(fragment);

            }
        });

        ImageView img_siguiente = view.findViewById(R.id.right);
        img_siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ){
                    String mFormatTime = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mFormatTime + ejercicioNext );
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        // Both views are found before the first timer starts below, since every tick writes to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full length. For example, a timeSerie of 20 gives 20000 ms in
        // 100 ms steps.
        long adjustedTimeRemaining = duration * 1000;
        new CountDownTimer(adjustedTimeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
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
        // With isPaused set here, a return through onStart restarts only the GIF. The countdown
        // waits for continuar.
        isPaused = true;
    }


    /**
     * Reached from onFinish of whichever timer is live. It clears the bar, whistles unless pito is
     * stored as false, announces the next exercise when voz is on, and then hands over to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if ( sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref. getBoolean("voz", true) ){
            String mFormatTime = getResources().getString(R.string.pausa);
            String voiceTime = mFormatTime + ejercicioNext ;
            ttsManager.initQueue(voiceTime);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    //FUNCION ENCARGADA DE MOSTRAR LOS FRAGMENTS
    public void loadFragment(Fragment fragment) {
        // Swaps content_main to the given fragment. It relies on getActivity() being non-null,
        // that is, on the fragment still being attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
