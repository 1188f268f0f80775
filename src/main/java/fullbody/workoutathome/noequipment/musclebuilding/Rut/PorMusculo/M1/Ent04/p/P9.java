/*
 * Runs the rest countdown shown before the ninth exercise of this routine, reading the exercise's
 * name, description, GIF and video from static fields of M1_4Activity. The countdown length comes
 * from M1_4Activity.timePause in seconds; each tick refreshes a seconds label and a percentage bar
 * and records the milliseconds left. Buttons and onPause halt it only through the shared isPaused
 * and isCanceled flags, which the timer reads on each tick before cancelling itself. Continue
 * clears both flags and starts a new timer from the recorded time. Finishing or pressing next
 * replaces the fragment in R.id.content_main with a new M9, and back replaces it with a new M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back, next and onPause. The running timer cancels itself on its next
     * tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next, which leave the screen; continue lowers it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; continue resumes from here, so a pause keeps its
     * place.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name takes the name from the 08 fields and is spoken on back; the rest describe
     * this screen's exercise.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    public P9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields of M1_4Activity must already hold values when this view is created.
        ejercicio0Name = M1_4Activity.ejercicio08;
        ejercicioName = M1_4Activity.ejercicio09;
        ejercicioDesc = M1_4Activity.desc09;
        ejercicioGif = M1_4Activity.gif09;
        ejercicioVideo = M1_4Activity.video09;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView info = view.findViewById(R.id.ejer9);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams infoLayoutParams = info.getLayoutParams();
        // Establecer el tamaño deseado en px
        infoLayoutParams.height = 100;

        // Final locals captured by the listener below, holding the values as read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details halts the countdown; only continue resumes it.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Keys "titulo", "desc", "gif" and "video" carry the exercise data to
                // DetailActCls.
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

        // Seconds of rest; a timePause that is not an integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M1_4Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" becomes 45000 ms.
        long durationMillis = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);

        btnPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true;

                // Speech is skipped only when the "voz" preference is false, and every spoken text
                // below uses the same check.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }

        });

        ImageView replay = view.findViewById(R.id.left);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags cancel the running timer on its next tick, so it cannot load M9 once
                // M8 has taken over.
                isPaused = true;
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name from ejercicio08 while M8 is loaded.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M8());

            }

        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's own exercise name, as the first countdown does when it
                    // runs out.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());

            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from the last recorded tick, which is still 0 if no tick has run yet.
                long remainingMillis = timeRemaining;
                new CountDownTimer(remainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same flag check as the first timer, so pausing again stops this one as
                        // well.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percent left: with duration 45 the divisor is 450, so 22500 ms left
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Ends without the whistle or spoken name that the first timer gives.
                    public void onFinish() {

                        loadFragment(new M9());
                    }
                }.start();

            }

        });

        // Begins counting once the view is built, with 100 ms requested between ticks. Nothing
        // keeps a reference to it, so only the flags can stop it.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 44990 ms left shows 44.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, since the last tick may not have reached 0.
                progressBar.setProgress(0);

                loadFragment(new M9());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, not a countdown already cancelled by isPaused.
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
        // Going to the background stops the countdown at its next tick; continue is the only way
        // to restart it.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main without a back stack entry; the fragment must be
     * attached for getActivity() to return its host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
