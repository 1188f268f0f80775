/*
 * Runs the rest countdown before exercise ten of day seven. It shows that exercise's title and
 * animation, then replaces itself with a new M10. onCreateView reads the exercise data from static
 * Dia07 fields, wires five buttons and starts a countdown lasting Dia07.timePause seconds. The
 * timers and the buttons share isPaused, isCanceled and timeRemaining: a button sets a flag, the
 * running timer cancels itself on its next tick, and continuar starts a fresh timer from the last
 * recorded remaining time. The spoken cues depend on the "voz" preference and the whistle on
 * "pito"; both count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.M9;

public class P10 extends Fragment {

    private TextView textView;
    /**
     * Rest length in whole seconds, parsed once in onCreateView. Every tick also divides by it to
     * scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Every tick checks both flags, and either one being true makes the running timer cancel
     * itself. These flags are the only way the buttons and onPause stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The "0" name belongs to the previous exercise (nine), while the other four fields
        // describe exercise ten. Only the left button speaks the previous name.
        ejercicio0Name = Dia07.ejercicio09;
        ejercicioName = Dia07.ejercicio10;
        ejercicioDesc = Dia07.desc10;
        ejercicioGif = Dia07.gif10;
        ejercicioVideo = Dia07.video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //imagen de ejercicio
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejero = v.findViewById(R.id.ejer10);
        ejero.setImageResource(R.drawable.ic_ejercicios);
        ejero.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels directly on the existing layout params, making the ejer10
        // marker 100 px tall.
        ejero.getLayoutParams().height = 100;

        //aquí para pasar los datos especificos del fragmento a la actividad receptora
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v1=ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising isPaused cancels the countdown on its next tick, so the rest does not
                // run out while the detail screen is open. It resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause throws NumberFormatException here; "30" gives a 30000 ms
        // countdown.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar so it drains toward the other end as the value
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //El tiempo en milisegundos
        long timeInMilis = duration*1000;

        ImageView pausa= v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer keeps its schedule until its next tick
                // sees the flag and calls cancel.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nPause);
                }

            }
        });

        ImageView left= v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the screen is replaced, so the countdown stops
                // updating this view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicio0Name;
                    ttsManager.initQueue(desc);
                }
                // Replaces this screen with a new M9; no countdown state is passed along.
                loadFragment(new M9());
            }
        });

        ImageView right= v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead gives the same spoken cue that onFinish gives when the rest
                    // runs out.
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar=v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nWieder = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nWieder);
                }

                // The flags must be cleared before the new timer's first tick, or that tick would
                // cancel it at once.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // If the user paused with 12400 ms left, the new timer counts from 12400. Progress
                // still divides by the full duration, so the bar resumes at the level where it
                // stopped.
                long newTimeInMilis = timeRemaining;

                new CountDownTimer(newTimeInMilis, 100) {
                    @Override
                    public void onTick(long timeLeft) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeLeft/1000));
                            // timeLeft / (duration * 10) is the percentage of the rest still left.
                            // With duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (timeLeft / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = timeLeft;
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                       // A resumed timer only navigates; the whistle, the spoken name and the bar
                       // reset happen only in the first countdown's onFinish.
                       loadFragment(new M10());
                    }
                }.start();
            }
        });

        //esta es la cuenta original regresiva
        new CountDownTimer(timeInMilis, 100) {
            @Override
            public void onTick(long timeLeft) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the label, so 2999 ms shows 2.
                    textView.setText(String.valueOf(timeLeft/1000));
                    int progress = (int) (timeLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeLeft;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays first, then the exercise name is spoken, each only if its
                // preference is on or missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Returning to view restarts only the animation. The countdown stays stopped until
        // continuar is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the same flag as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is used directly. The replacement
        // is committed asynchronously into content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
