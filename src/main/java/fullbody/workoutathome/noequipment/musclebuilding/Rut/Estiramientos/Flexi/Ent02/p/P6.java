/*
 * Runs the rest countdown shown before the sixth exercise of the FlexEnt02 routine. It shows that
 * exercise's name and GIF, and it keeps the fifth exercise's name for the back button.
 * onCreateView wires the buttons and starts a CountDownTimer of FlexEnt02.timePause seconds, which
 * redraws the timer text and progress bar every 100 ms and records timeRemaining. Pause, info,
 * skip and onPause all stop the countdown by setting isPaused or isCanceled, which each tick
 * checks. Continuing starts a fresh timer from timeRemaining. When a timer ends or the user skips,
 * loadFragment swaps in M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds. Every progress value is scaled against 1000 * duration, so
     * this also sets the progress bar's full scale.
     */
    private int duration;
    /**
     * ejercicio0Name is the fifth exercise's name, spoken when the left button goes to M5; the
     * other four describe the sixth exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are polled by every tick of every timer here; once either is true
     * the tick calls cancel() instead of redrawing, and only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last drawn tick; continuar starts its new timer from this value, so
     * it is the only link between a stopped countdown and the resumed one.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener datos
        ejercicio0Name = FlexEnt02.ejercicio05;
        ejercicioName = FlexEnt02.ejercicio06;
        ejercicioDesc = FlexEnt02.desc06;
        ejercicioGif = FlexEnt02.gif06;
        ejercicioVideo = FlexEnt02.video06;

        // Asigna el nombre del ejercicio al TextView
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF named by FlexEnt02.gif06 into the view; playback is then started and
        // stopped through gifImageView in the listeners and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Imagen ejc animación
        ImageView imageView6 = view.findViewById(R.id.ejer6);
        // Highlights this step's icon (ejer6) by tinting it red and setting its layout height to
        // 100, a pixel value since layout params are in pixels.
        imageView6.setImageResource(R.drawable.ic_ejercicios);
        imageView6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView6.getLayoutParams().height = 100;

        // Final copies captured by the info listener and sent to DetailActCls as the extras
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Boton infomación
        LinearLayout btnInfo;
        btnInfo = view.findViewById(R.id.info);

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here keeps the rest time from running while the detail screen is open;
                // the user resumes it with continuar.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part is drawn from the opposite end as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long totalTimeCountInMilliseconds = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as true when unset and gates every spoken cue in
                // this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer's next
                // tick cancels it instead of writing to this view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick; for example, pausing with 12400 ms left
                // restarts the count at 12 seconds. This timer's finish only loads M6, without the
                // whistle or spoken name that the first timer gives.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long timeRemainingInMillis) {
                        if (isPaused || isCanceled) cancel();
                        else {
                            int seconds = (int) (timeRemainingInMillis / 1000);
                            textView.setText(String.valueOf(seconds));
                            int totalTimeCountInMilliseconds = 1000 * duration;
                            // Progress is the percent of the full rest still left. With duration
                            // 30 the divisor is 30000 / 100 = 300, so 12400 ms left gives 41, with
                            // integer division dropping the fraction.
                            int progress = (int) (timeRemainingInMillis / (totalTimeCountInMilliseconds / 100));
                            progressBar.setProgress(progress);
                            timeRemaining = timeRemainingInMillis;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Tiempo entre ejercicios
        new CountDownTimer(totalTimeCountInMilliseconds, 100) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Runs every 100 ms; a pause or skip takes effect here at the next tick, not at
                // once.
                if (isPaused || isCanceled) cancel();
                else {
                    int seconds = (int) (leftTimeInMilliseconds / 1000);
                    textView.setText(String.valueOf(seconds));
                    int totalTimeCountInMilliseconds = 1000 * duration;
                    int progress = (int) (leftTimeInMilliseconds / (totalTimeCountInMilliseconds / 100));
                    progressBar.setProgress(progress);
                    timeRemaining = leftTimeInMilliseconds;
                }
            }
            @Override
            public void onFinish() {
                // The "pito" preference, true when unset, plays the whistle; then the sixth
                // exercise's name is spoken before switching to M6.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave the bar above zero (350 ms left with duration 30 gives
                // 1), so the bar is cleared explicitly.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown stays stopped if
        // onPause set isPaused.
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
        // Leaving the screen, including opening DetailActCls, stops the countdown at its next
        // tick; it resumes only through continuar.
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main with the given fragment; getActivity() is
     * dereferenced, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run later on the main thread rather than at once.
        fragmentTransaction.commit(); // save the changes
    }
}
