/*
 * Runs a timed pause screen before exercise 12 of this day's stretching plan: it loads that
 * exercise's name, description, GIF and video from static fields of Dia22, shows them, and counts
 * down from Dia22.timePause seconds. Every click handler and both timers share the isPaused,
 * isCanceled and timeRemaining fields. A running timer stops itself on its next tick once either
 * flag is set. Continue starts a fresh timer from timeRemaining. When a countdown ends, or a
 * navigation arrow is pressed, loadFragment swaps in M11 or M12 in place of this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M12;

public class P12 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Snapshots of static Dia22 fields taken in onCreateView; ejercicio0Name holds the preceding
     * exercise's name, which is spoken when the user steps back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause and cancel flags are only read inside timer ticks, so setting either one stops the
     * countdown at the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time a tick saw while running, in milliseconds; it stays 0 until the first
     * unpaused tick has happened.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio11;
        ejercicioName = Dia22.ejercicio12;
        ejercicioDesc = Dia22.desc12;
        ejercicioGif = Dia22.gif12;
        ejercicioVideo = Dia22.video12;

        TextView textoNombre = view.findViewById(R.id.titulo);
        textoNombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the marker for slot 12 red and sets its height to 100 px by changing the layout
        // params the view already holds.
        ImageView imagen1 = view.findViewById(R.id.ejer12);
        imagen1.setImageResource(R.drawable.ic_ejercicios);
        imagen1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen1.getLayoutParams();
        params.height = 100;

        // These locals give the anonymous listener fixed copies of the strings as they were when
        // the view was created.
        String ejercicioNombree = ejercicioName;
        String ejercicioDescripcion = ejercicioDesc;
        String ejercicioGifFinal = ejercicioGif;
        String ejercicioVideoFinal = ejercicioVideo;
        LinearLayout goDetail = view.findViewById(R.id.info);
        goDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and the user has to press
                // continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNombree);
                intent.putExtra("desc", ejercicioDescripcion);
                intent.putExtra("gif", ejercicioGifFinal);
                intent.putExtra("video", ejercicioVideoFinal);
                startActivity(intent);
            }
        });

       TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long tiempoTotalEnMilisegundos = duration * 1000;

        ImageView butStop = view.findViewById(R.id.pausa);
        butStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView butLeft = view.findViewById(R.id.left);
        butLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so that the timer still running for this
                // screen cancels on its next tick instead of later calling onFinish and loading
                // another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M11());
            }
        });

        ImageView butRight = view.findViewById(R.id.right);
        butRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward announces exercise 12 and loads M12, the same target the
                // countdown reaches on its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M12());
            }
        });

        ImageView butContinue = view.findViewById(R.id.continuar);
        butContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Progress is the percentage of time remaining: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The initial countdown starts straight away when the view is created. It is given the
        // total milliseconds and a step of 100.
        CountDownTimer timer = new CountDownTimer(tiempoTotalEnMilisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both default to true, so the whistle sounds and
                // the next exercise's name is spoken unless the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        timer.start();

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

    /**
     * Leaving the screen pauses the countdown. onStart only restarts the GIF, so after returning
     * the timer stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() requires this
     * fragment to still be attached, and commit only schedules the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
