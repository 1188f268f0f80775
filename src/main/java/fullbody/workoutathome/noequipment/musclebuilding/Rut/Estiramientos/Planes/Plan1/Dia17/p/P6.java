/*
 * Runs the timed rest screen shown before the sixth stretch of this day. It shows that exercise's
 * title and animated GIF, counts down the configured pause length, and then replaces itself with
 * the M6 fragment. A countdown starts in onCreateView. The pause, info and back/next buttons, and
 * onPause, stop it indirectly by setting isPaused or isCanceled, which the timer checks on each
 * 100 ms tick before cancelling itself. The last remaining time seen is stored in timeRemaining,
 * so the continue button can start a fresh timer from that point. Voice prompts and the end
 * whistle depend on the "voz" and "pito" preferences, both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia17.timePause. It also divides the progress
     * calculation, so it must be non-zero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, navigation and onPause. A running timer reads it on its next tick and
     * cancels itself, so stopping lags by up to 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for another fragment, so a timer still ticking stops touching views
     * that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uninterrupted tick. The continue button restarts counting from
     * this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only to be spoken when the back button returns to
        // M5.
        ejercicio0Name = Dia17.ejercicio05;
        ejercicioName = Dia17.ejercicio06;
        ejercicioDesc = Dia17.desc06;
        ejercicioGif = Dia17.gif06;
        ejercicioVideo = Dia17.video06;
        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks this position in the exercise strip by swapping in the exercise icon, tinting it
        // and setting its height to 100 pixels.
        ImageView ej6 = view.findViewById(R.id.ejer6);
        ej6.setImageResource(R.drawable.ic_ejercicios);
        ej6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej6.getLayoutParams().height = 100;
        // Captured as finals so the info listener sends the values read here to the detail screen.
        final String ndesc = ejercicioName;
        final String descripcion = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the GIF and the countdown; counting resumes only
                // through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ndesc);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a circle makes it drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened, e.g. 20 s gives 20000 ms.
        long defaultTimeInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer notices on its next tick, leaving timeRemaining
                // at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
        ImageView volver = view.findViewById(R.id.left);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before replacing the fragment so the running countdown
                // stops updating this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M5());
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skipping ahead speaks this exercise's name and opens M6 at once, without waiting
                // for the countdown.
                loadFragment(new M6());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from timeRemaining with the same tick logic; pausing at 12400
                // ms, for example, resumes with 12 shown.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining milliseconds against the full pause: with duration
                            // 20, 20000 / 200 gives 100 at start and 10000 / 200 gives 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this opens M6 without the whistle, the
                        // spoken name or resetting the bar.
                        loadFragment(new M6());
                    }
                }.start();

            }
        });


        // The initial countdown starts as soon as the view is built and runs for the whole pause
        // length.
        new CountDownTimer(defaultTimeInMillis, 100) {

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
                // The whistle and the spoken exercise name announce the switch to the exercise;
                // each is skipped when its preference is off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; a countdown stopped by onPause
        // stays stopped until continue is pressed.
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
        // Leaving the screen, for example for the detail activity, stops the countdown through the
        // shared flag.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into the activity's content_main container for every navigation
     * from this screen. The fragment must still be attached so getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
