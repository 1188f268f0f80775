/*
 * Times the eighth exercise of the Dia19 day: its name, description, GIF and video come from
 * Dia19's static fields, and a countdown of Dia19.timeSerie seconds drives a label and a progress
 * bar. No timer is ever stopped from outside. Pause, info, onPause and the arrows only set
 * isPaused or isCanceled, and the live timer cancels itself on its next 100 ms tick. continuar
 * starts a new timer from timeRemaining. A finished countdown or the forward arrow swaps
 * content_main to P9, and the back arrow swaps it to P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P9;

public class M8 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * isPaused and isCanceled are read on every tick by every timer this fragment starts, and
     * either one being true makes that timer cancel itself. Only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. continuar restarts the countdown
     * from this value, so it stays 0 until a first tick has stored something.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio  = Dia19.ejercicio08;
        desc  = Dia19.desc08;
        gif  = Dia19.gif08;
        video = Dia19.video08;
        ejercicioNext  = Dia19.ejercicio09;
        TextView mTitleTextView = (TextView) view.findViewById(R.id.titulo);
        mTitleTextView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //INICIALIZAR ICONOS POR DEFECTO
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView m1 = view.findViewById(R.id.ejer8);
        m1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = m1.getLayoutParams();
        layoutParams.height = 100; // Establece la altura

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused before DetailActCls opens means the
                // countdown's next tick cancels it, so time doesn't run out while the details are
                // shown.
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
        // Dia19.timeSerie must be an integer string of seconds. Anything else throws
        // NumberFormatException while the view is being built.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView img_plus = view.findViewById(R.id.continuar);
        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and builds a new timer from timeRemaining instead of
                // the full duration. For example, if it was paused with 12400 ms left, the new
                // timer counts 12400 ms down and the label starts at 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long adjustedTimeRemaining = timeRemaining;
                new CountDownTimer(adjustedTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0–100. With a duration of 30, the full
                            // 30000 ms gives 30000 / 300 = 100, and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached once any flag is set: the timer calls cancel() on itself
                            // here instead of being stopped by whoever set the flag.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so voice prompts are spoken unless the user has stored
                // false. The same default applies to every voz check in this class.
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
                // Only the flag changes here. timeRemaining still holds the last value shown,
                // which is where continuar resumes.
                isPaused = true;

            }
        });

        ImageView img_prev = view.findViewById(R.id.left);
        img_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes this fragment's timer cancel itself
                // on its next tick instead of counting on after the user has moved to P8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ){
                    String mFormatTime = getResources().getString(R.string.pausa);
                    // The spoken text appends this exercise's own name, while the forward paths
                    // append ejercicioNext.
                    ttsManager.initQueue(mFormatTime + ejercicio );
                }
                Fragment fragment = new P8();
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
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        // Both views must be assigned before the initial timer below starts, because every tick
        // writes to textView and progressBar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full length. For example, a timeSerie of 30 gives 30000 ms in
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
        // Restarts only the GIF. If onPause has set isPaused, the countdown stays halted until the
        // user taps continuar.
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
        isPaused = true;
    }


    /**
     * Called from onFinish of whichever timer is live. It clears the bar, whistles unless pito is
     * stored as false, announces the next exercise when voz is on, and then hands over to P9.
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

        Fragment fragment = new P9();
        loadFragment(fragment);
    }

    //FUNCION ENCARGADA DE MOSTRAR LOS FRAGMENTS
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. It relies on getActivity()
        // returning the host, so it only works while this fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
