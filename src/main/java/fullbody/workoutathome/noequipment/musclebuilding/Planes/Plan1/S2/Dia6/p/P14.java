/*
 * Shows a timed rest screen before the exercise that Dia06ActTime stores as ejercicio14, with its
 * title, its gif and a countdown of Dia06ActTime.timePause seconds, and then replaces itself with
 * M14 in content_main. The countdown, the click handlers and the lifecycle callbacks share only
 * isPaused, isCanceled and timeRemaining. A pause or a navigation sets a flag, the running timer
 * cancels itself on its next tick, and the continue button starts a new timer from the saved
 * timeRemaining. The left and right buttons leave early for M13 or M14 and can speak the target's
 * name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia06ActTime.timePause; it also scales the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is spoken when going back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, navigation and onPause, and cleared only by the continue button; each
     * tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still alive stops instead of driving a
     * screen that is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting value for the timer that
     * continue creates; it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia06ActTime.ejercicio13;
        ejercicioName = Dia06ActTime.ejercicio14;
        ejercicioDesc = Dia06ActTime.desc14;
        ejercicioGif = Dia06ActTime.gif14;
        ejercicioVideo = Dia06ActTime.video14;

        TextView tituEjercicio = view.findViewById(R.id.titulo);
        tituEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView image = view.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams.height is in pixels, so this is 100 px on every screen density.
        int pixelsDP = 100;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = pixelsDP;


        // Final copies let the anonymous listener read the values as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen counts as a pause: the countdown stops on its next
                // tick and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textoInfo = view.findViewById(R.id.textPausa);
        textoInfo.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling progress value drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second rest gives 30000 ms here.
        long timerInicial = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Only the flag changes; no timer reference is kept, so the timer stops itself on
                // the next tick it receives.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringMensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old countdown cancels
                // on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the previous exercise's name; going forward speaks the
                    // upcoming one.
                    String stringMensaje = ejercicio0Name;
                    ttsManager.initQueue(stringMensaje);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = ejercicioName;
                    ttsManager.initQueue(stringMensaje);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringMensaje);
                }
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, because a timer that sees
                // either flag cancels itself.
                isPaused = false;
                isCanceled = false;


                // Reiniciamos el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 maps the time left onto 0 to 100: with
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancelar el CountDownTimer
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one plays no whistle and speaks nothing
                        // when it finishes; it only moves on to M14.
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });


        // This first countdown starts as soon as the view is created, running for the full
        // timerInicial.
        CountDownTimer countDownTimer = new CountDownTimer(timerInicial, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 4900 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancelar el CountDownTimer
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both count as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = ejercicioName;
                    ttsManager.initQueue(stringMensaje);
                }
                // Empties the bar even if the last tick left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused, set by onPause, stays true, so the countdown
        // waits for continue.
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
     * Replaces whatever fragment is in content_main; commit schedules the change rather than
     * running it at once, and nothing is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
