/*
 * Runs a timed pause screen that shows Ent09Act's ninth exercise (name, GIF, description, video)
 * and counts down Ent09Act.timePause seconds on a rotated progress bar. When the countdown
 * expires, it optionally whistles and speaks the ninth name, then swaps in M9. Every timer shares
 * the two flags isPaused and isCanceled, and a running timer cancels itself at its next 100 ms
 * tick once either is set. timeRemaining keeps the last tick's value, so the continue button can
 * start a new timer from that point. The left and right buttons speak a name and replace this
 * fragment with M8 or M9 in the host's content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name holds the eighth exercise's name, spoken only when the left button returns to
     * M8.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read inside every timer's onTick; nothing but the continue button clears them
     * again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; it stays 0 until a tick records a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent09Act.ejercicio08;
        ejercicioName = Ent09Act.ejercicio09;
        ejercicioDesc = Ent09Act.desc09;
        ejercicioGif = Ent09Act.gif09;
        ejercicioVideo = Ent09Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer9ImageView = view.findViewById(R.id.ejer9);
        ejer9ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer9ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so its on-screen size varies with screen
        // density.
        ejer9ImageView.getLayoutParams().height = 100;

        // Final copies are taken here for the info listener, fixing the values passed to
        // DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; returning does not resume it, because
                // onStart only restarts the GIF animation.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds, and a non-numeric value throws
        // NumberFormatException. For example, 30 gives millisInFuture = 30 * 1000 = 30000,
        // computed in int before widening to long.
        duration = Integer.parseInt(Ent09Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar shrinks as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The speech manager is initialised here, before any button or timer queues text on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it has been stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPausa);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick while
                // the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNombre = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNombre);
                }
                loadFragment(new M8());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNombre = ejercicioName;
                    ttsManager.initQueue(ejercicioNombre);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer resumes from timeRemaining; the old one already cancelled itself
                // once it saw isPaused.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto a 0 to 100 scale: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one skips the whistle, the
                        // speech and the progress reset, and only loads M9.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, using the full pause length.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" preference defaults to true and gates the whistle, just as "voz"
                // gates speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNombre = ejercicioName;
                    ttsManager.initQueue(ejercicioNombre);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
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
        // Pausing the fragment also stops the countdown; it resumes only through the continue
        // button.
        isPaused = true;
    }

    /**
     * Uses the host activity's fragment manager and the same content_main id as ActivityFrags, so
     * it requires the fragment to still be attached; getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
