/*
 * Shows the rest screen before exercise 10 of Dia28. It fills a shared pause layout with that
 * exercise's name, GIF and info link, then counts down Dia28.timePause seconds before swapping in
 * M10. Timers, click handlers and lifecycle callbacks coordinate through shared fields: isPaused
 * and isCanceled make a running timer cancel itself on its next tick, and timeRemaining keeps
 * where it stopped so the continue button can start a new timer from there. The left and right
 * buttons jump to M9 or M10 at once, speaking a name first when the "voz" preference is on. Every
 * navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia28.timePause; it also sets the divisor for the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia28.ejercicio09), spoken by the left
     * button; the other four describe exercise 10 and feed the title, GIF, detail screen and the
     * right button's speech.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons, by navigation and by onPause; each timer checks it on
     * every tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button, so a timer that ticks afterwards
     * cancels instead of touching the views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; the continue button restarts from
     * this value, which stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // P10 and P11 both inflate this layout; only the data copied from Dia28 below differs.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio09;
        ejercicioName = Dia28.ejercicio10;
        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer10 image with the exercise icon tinted dark red; SRC_IN keeps the icon's
        // shape and replaces its colour.
        ImageView imageView = view.findViewById(R.id.ejer10);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorResId = R.color.color_rojo_dark;
        imageView.setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the marker's height to 100 pixels.
        layoutParams.height = 100;

        // Final copies captured by the anonymous listener, holding the values read when the view
        // was created.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // activity is open; it only resumes through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Title, description, GIF and video go out under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer string; "30"
        // gives a 30-second pause.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before any handler can call initQueue on it.
        ttsManager.init(getContext());

        // For example, a 30-second pause gives 30000 ms.
        long milisegundos = duration * 1000;

        ImageView pausarTiempo = (ImageView) view.findViewById(R.id.pausa);
        pausarTiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been set.
                boolean habilitarVoz = sharedPref.getBoolean("voz", true);
                if (habilitarVoz) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView exeL = (ImageView) view.findViewById(R.id.left);
        exeL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick, so it does
                // not also navigate after this jump.
                isCanceled = true;
                boolean habilitarVoz = sharedPref.getBoolean("voz", true);
                if (habilitarVoz) {
                    String text1 = ejercicio0Name;
                    // Announces the previous exercise, the one the left button returns to.
                    ttsManager.initQueue(text1);
                }
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView exeR = (ImageView) view.findViewById(R.id.right);
        exeR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean habilitarVoz = sharedPref.getBoolean("voz", true);
                if (habilitarVoz) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean habilitarVoz = sharedPref.getBoolean("voz", true);
                if (habilitarVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Resuming clears both flags and starts a new timer from timeRemaining; stopped
                // with 12400 ms left, it restarts at 12400 ms and shows 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long restartMilisegundos = timeRemaining;
                new CountDownTimer(restartMilisegundos, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full pause still left: with duration 30 and 15000
                            // ms remaining, 15000 / 300 gives 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, with a tick every 100 ms.
        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice both default to on when their preferences are unset.
                boolean isPito = sharedPref.getBoolean("pito", true);
                if (isPito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean habilitarVoz = sharedPref.getBoolean("voz", true);
                if (habilitarVoz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused keeps its value, so a halted countdown still waits for
        // the continue button.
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
        // Leaving the foreground halts the countdown the same way the pause button does, without
        // the spoken prompt.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced; replace removes
        // this fragment from R.id.content_main, and commit schedules the change rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
