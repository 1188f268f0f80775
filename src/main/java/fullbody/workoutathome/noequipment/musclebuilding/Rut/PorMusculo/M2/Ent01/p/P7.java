/*
 * Gives the rest interval before the seventh exercise, loading its data from static M2_1Activity
 * fields and its length in seconds from timePause. A 100 ms timer started in onCreateView shows
 * the whole seconds left, drains the progress bar and records timeRemaining. The pause, info and
 * lifecycle handlers raise isPaused, which the timer reads on each tick before cancelling.
 * Continue builds a new timer from the saved remainder. A finished countdown or the next button
 * swaps in M7, and the back button returns to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; a true value makes the running timer cancel instead of drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised when the user leaves through back or next so an orphaned timer stops updating this
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused value from onTick, in milliseconds, used as the length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * The previous exercise's name, ejercicio06, is kept so the back button can announce it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtener datos de ejercicios
        ejercicio0Name = M2_1Activity.ejercicio06;
        ejercicioName = M2_1Activity.ejercicio07;
        ejercicioDesc = M2_1Activity.desc07;
        ejercicioGif = M2_1Activity.gif07;
        ejercicioVideo = M2_1Activity.video07;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads gif07 into the animated view through Glide, tied to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        int colorActive = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        //ICONOS DINAMICOS
        ImageView img7 = view.findViewById(R.id.ejer7);
        img7.setImageResource(R.drawable.ic_ejercicios);
        // Colours the seventh icon so the row of exercise markers shows which one follows this
        // pause.
        img7.setColorFilter(colorActive, PorterDuff.Mode.SRC_IN);
        int sizePx = 100;
        // Fixed pixel height applied before the view is laid out.
        img7.getLayoutParams().height = sizePx;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //Info ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        // Viewing the exercise details pauses the countdown silently; the user resumes it with
        // continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Rest time in whole seconds; parseInt throws on a non-numeric timePause.
        duration =  Integer.parseInt(M2_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a duration of 45 seconds gives 45000 ms.
        final long millisInFuture = duration * 1000;

        //pausa
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            // Pausing announces the pause only when the "voz" preference is on; the timer stops
            // itself on its next tick.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        //atras
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            // Both flags stop the current timer before M6 replaces this fragment and the previous
            // exercise is named aloud.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M6());
            }
        });

        //siguiente
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            // Jumps straight to M7 and speaks the coming exercise's name, skipping the remaining
            // rest and the whistle.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M7());
            }
        });

        //continuar
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            // A paused timer has already cancelled itself, so a new one is created from
            // timeRemaining.
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 45, 45000 ms left gives 100 and 9000 ms left
                            // gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // A resumed countdown moves on to M7 silently and leaves the bar as it was.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown covering the whole pause, started before the view is returned.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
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
            // Plays the whistle when "pito" is on and speaks the exercise name when "voz" is on,
            // both defaulting to true, then empties the bar and shows M7.
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    //iniciar audio
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer.start();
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
        // Stops the countdown whenever the fragment leaves the foreground; it resumes only through
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; getActivity() must not be null at
     * this point.
     */
    public void loadFragment(Fragment fragment) {
        // Crea una nueva transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Commit la transacción
        transaction.commit();
    }
}
