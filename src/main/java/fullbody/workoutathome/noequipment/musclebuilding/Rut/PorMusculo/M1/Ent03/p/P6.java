/*
 * Runs the rest countdown before the sixth exercise, taking its texts, GIF, video and rest length
 * from static fields of M1_3Activity. A timer started in onCreateView ticks every 100 ms, showing
 * seconds and a percentage bar and saving the time left in timeRemaining. When it ends, it may
 * whistle and speak the exercise name, depending on the "pito" and "voz" preferences, and then
 * swaps in M6. Pause, info and onPause raise isPaused, while left and right also raise isCanceled;
 * the timer cancels itself on its next tick. Continue clears both flags and starts a new timer
 * from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M6;

public class P6 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from M1_3Activity.timePause. It is also the divisor
     * that scales the progress bar, so it must not be zero.
     */
    private int duration;
    /**
     * ejercicio0Name holds exercise 05, which is spoken when going back with left; the other
     * fields describe exercise 06.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on the next tick that sees this flag set; only continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right; it is checked together with isPaused and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, which lets a resumed timer start within 100 ms of
     * where the old one stopped; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M1_3Activity.ejercicio05;
        ejercicioName = M1_3Activity.ejercicio06;
        ejercicioDesc = M1_3Activity.desc06;
        ejercicioGif = M1_3Activity.gif06;
        ejercicioVideo = M1_3Activity.video06;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconEjercicio = (ImageView)view.findViewById(R.id.ejer6);
        iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this makes the tinted ejer6 icon 100 px tall.
        iconEjercicio.getLayoutParams().height=100;
        
        // Final copies captured by the info listener, holding the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Stops the GIF and the countdown before opening the detail screen. On return,
                // onStart restarts the GIF, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasamos por intent el titulo
                intent.putExtra("desc", des); // Pasamos por intent la explicacion
                intent.putExtra("gif", g); // Pasamos por intent la imagen
                intent.putExtra("video", v); // Pasamos por intent el video
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(M1_3Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is flipped so that it drains from the other side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long miliseconds = duration*1000;

        final ImageView pause = (ImageView) view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes the current timer stop on its next tick instead of
                // running on after M5 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise.
                    String voice1 = ejercicio0Name;
                    ttsManager.initQueue(voice1);
                }

                loadFragment(new M5());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the same name as a normal finish.
                    String voice1 = ejercicioName;
                    ttsManager.initQueue(voice1);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value: if the timer was paused with 12340 ms left, the
                // new one counts down from 12340.
                long milisecondsContinue = timeRemaining;

                new CountDownTimer(milisecondsContinue, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the percentage of rest left: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown moves to M6 without the whistle, the voice or the bar
                    // reset.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The timer starts as soon as the view is built. It is not kept in a field, so only the
        // flags checked in onTick can stop it.
        new CountDownTimer(miliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 12340 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Both cues are on by default when the preference was never saved.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String voice0 = ejercicioName;
                    ttsManager.initQueue(voice0);
                }

                // Empties the bar, because the last tick can leave it above 0.
                progressBar.setProgress(0);
                
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, including after
        // DetailActCls closes; the countdown is not restarted here.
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
        // Leaving the screen stops the countdown on its next tick, and the time left stays in
        // timeRemaining for continue.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. It goes through getActivity(),
     * so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
