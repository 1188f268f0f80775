/*
 * Shows a rest countdown between two steps of a routine. The step after the rest comes from
 * Dia05ActTime's ejercicio15, desc15, gif15 and video15, and the step before it from ejercicio14.
 * onCreateView wires the views and starts a timer that ticks every 100 ms. Handlers and lifecycle
 * callbacks steer that timer only through the shared isPaused and isCanceled flags, which each
 * tick checks before cancelling itself. Continue starts a fresh timer from timeRemaining. Each
 * move to another screen goes through loadFragment, back to M14 or forward to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    /**
     * Name of the step before this rest, spoken by the back button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, and the base of the divisor for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel and onPause; only the continue button sets it back to false, so
     * leaving and returning does not restart the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so a timer still ticking cancels itself after the fragment
     * is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continue restarts from this
     * value, so it stays 0 until that first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only the back button uses the previous step's name; the other fields describe the step
        // that follows.
        ejercicio0Name = Dia05ActTime.ejercicio14;
        ejercicioName = Dia05ActTime.ejercicio15;
        ejercicioDesc = Dia05ActTime.desc15;
        ejercicioGif = Dia05ActTime.gif15;
        ejercicioVideo = Dia05ActTime.video15;
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape (its alpha) but replaces every visible pixel with the dark
        // red colour.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height in pixels, applied when the view is first laid out.
        params.height = 100;
        // Copied into locals so the info listener captures the values as they are now.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; it resumes only when the
                // user presses continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        TextView txtPause = view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the bar drains toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "45" gives 45000 ms.
        long milisec = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer sees isPaused on its next tick and cancels itself, so
                // timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true; // Detiene el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pauTexto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauTexto);
                }
            }
        });

        ImageView btnleft = view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised first so the running timer stops on its next tick instead
                // of later calling onFinish and loading M15 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejeTexto = ejercicio0Name;
                    ttsManager.initQueue(ejeTexto);
                }
                // Goes back to the step before this rest.
                loadFragment(new M14());
            }
        });

        ImageView btnright = view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejeTexto = ejercicioName;
                    ttsManager.initQueue(ejeTexto);
                }
                loadFragment(new M15());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauTexto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauTexto);
                }
                // Clearing both flags has to come before the new timer starts, or its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;
                // Starts a new timer for only the time left. Its onFinish goes straight to M15,
                // with no whistle or voice.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: with duration 45 and 9000 ms left,
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is the only way either timer stops early; the flags do nothing
                            // until the next tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // The first timer, covering the whole rest, starts as soon as the view is built.
        new CountDownTimer(milisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, with duration 10 and 9950 ms left, 9950 / 100 = 99, so the bar
                    // starts near full.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Both sound settings are on unless the user has stored false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejeTexto = ejercicioName;
                    ttsManager.initQueue(ejeTexto);
                }
                // Sets the bar to empty, because the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is visible.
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
        // The existing timer cancels itself on its next tick, and only continue starts a new one.
        isPaused = true; // Detiene el temporizador
    }


    /**
     * Replaces whatever is in the host activity's content_main with the given fragment. The
     * transaction is not added to the back stack, and commit applies it later, not at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
