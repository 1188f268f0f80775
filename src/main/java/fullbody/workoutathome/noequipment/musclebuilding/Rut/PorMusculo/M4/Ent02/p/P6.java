/*
 * Runs a timed pause before the exercise whose data the activity keeps in its ...06 fields. It
 * shows that exercise's name and GIF, counts down the pause length read from M4_2Activity, and
 * when the count reaches zero replaces itself with a new M6. The pause, info, previous, next and
 * continue controls all steer the countdown through the shared isPaused, isCanceled and
 * timeRemaining fields. Each timer checks those flags on every tick and cancels itself once either
 * is set, so pausing only sets a flag, and continuing starts a fresh timer from the last recorded
 * remainder. Spoken cues go through a TTSManager and depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M6;

public class P6 extends Fragment {
    /**
     * Pause length in seconds, parsed from M4_2Activity.timePause; it also serves as the divisor
     * that turns time left into bar progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe this exercise.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    /**
     * Milliseconds left as of the last tick that ran while not paused; continue restarts from this
     * value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining;
    /**
     * Timers read both flags on every tick and cancel when either is true; only the continue
     * button sets them back to false.
     */
    private boolean isPaused = false,isCanceled = false;
    private SharedPreferences sharedPref ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Para ir al fragment anterior
        ejercicio0Name = M4_2Activity.ejercicio05;
        //Para info
        ejercicioName = M4_2Activity.ejercicio06;
        ejercicioDesc = M4_2Activity.desc06;
        ejercicioGif = M4_2Activity.gif06;
        ejercicioVideo = M4_2Activity.video06;

        // Cambiar el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Imagen del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the activity-supplied source; its animation is then started and
        // stopped by the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer6 icon by giving it the exercise drawable, a dark red tint and a
        // height of 100 pixels.
        ImageView icon = view.findViewById(R.id.ejer6);

        // Cambiar el icono del ImageView
        icon.setImageResource(R.drawable.ic_ejercicios);

        // Aplicar tinte rojo a esta imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Cambiar el tamaño
        icon.getLayoutParams().height = 100;

        // Desc
        String titu = ejercicioName;
        // These locals fix the four values as they are now, so the info listener below puts them
        // into the intent.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout desc = view.findViewById(R.id.info);
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details sets isPaused, so the countdown cancels on its next tick and
                // stays stopped after returning until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Texto preparate
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from the activity
        duration = Integer.parseInt(M4_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes its fill run the other way as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // init tts voice
        ttsManager = new TTSManager();
        // The TTS manager is set up here, before any listener or timer can queue speech.
        ttsManager.init(getContext());

        // Countdown length in milliseconds
        long millisInFuture = duration * 1000;

        // Btn Pause
        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is given only when "voz" is true or has never been stored, since the
                // default passed is true.
                if (sharedPref.getBoolean("voz",true)) {
                    String en = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(en);
                }

            }
        });

        // Btn prev exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer calls cancel on its next tick instead of
                // running on after M5 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Going back announces the previous exercise, whose name came from
                    // ejercicio05.
                    String en = ejercicio0Name;
                    ttsManager.initQueue(en);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        // Btn next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Going forward announces this exercise's own name before M6 is loaded.
                    String en = ejercicioName;
                    ttsManager.initQueue(en);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        // Btn cont
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String en = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(en);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from the last recorded remainder, because the paused
                // one cancels itself once it sees the flag; paused at 12,400 ms left, the new
                // timer counts down from 12,400.
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {cancel();}
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish moves to M6 without the whistle, the
                        // spoken name or clearing the bar.
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                };

                timer.start();
            }
        });

        // First countdown, started as soon as the view is built; it runs for duration × 1000 ms,
        // so 30 seconds gives 30,000 ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales time left to the bar: with duration 30, 30,000 ms gives 30,000 / 300
                    // = 100 and 15,000 ms gives 50, so the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {cancel();}
            }

            @Override
            public void onFinish() {
                // On a natural finish the whistle plays if "pito" is true or unset, then this
                // exercise's name is spoken if "voz" allows.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String en = ejercicioName;
                    ttsManager.initQueue(en);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);

            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; the countdown is not
        // resumed here.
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
        // Leaving the screen pauses the countdown through the flag, so the user has to tap
        // continue to resume it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity for the given one; it goes through
     * getActivity(), so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
