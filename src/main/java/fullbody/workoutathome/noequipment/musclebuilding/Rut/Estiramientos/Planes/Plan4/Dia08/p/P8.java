/*
 * Runs the rest countdown shown before the exercise held in Dia08's ejercicio08, desc08, gif08 and
 * video08 fields, with its length in seconds taken from Dia08.timePause. onCreateView builds the
 * screen and starts a countdown whose ticks update the seconds label and progress bar and record
 * the time left in timeRemaining. The pause, info, previous and next controls and onPause stop
 * that countdown only by setting isPaused or isCanceled, which the next tick reads before
 * cancelling itself. Continue clears both flags and starts a fresh countdown from timeRemaining,
 * and reaching zero swaps in M8 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise.M8;

public class P8 extends Fragment {

    /**
     * Created and initialised in onCreateView, so it is null before that runs; it speaks cues only
     * while the "voz" preference is on.
     */
    private TTSManager ttsManager = null;


    /**
     * Shared by every countdown and listener: any tick that sees either flag true cancels its own
     * timer, so setting one is the only way the code stops a running countdown, and Continue is
     * the only place that clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; Continue restarts from this
     * value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it also scales the progress formula in both countdowns.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the exercise before this one, spoken when the user steps back to M7;
        // the other four describe the exercise this rest leads into.
        ejercicio0Name = Dia08.ejercicio07;
        ejercicioName = Dia08.ejercicio08;
        ejercicioDesc = Dia08.desc08;
        ejercicioGif = Dia08.gif08;
        ejercicioVideo = Dia08.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer8 icon red, and the height is written straight into its existing layout
        // params.
        ImageView img = view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Copied into final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearlayout = view.findViewById(R.id.info);
        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the GIF and pauses the countdown; the user must
                // press Continue to resume it after returning.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: timePause "30" gives duration 30 and a 30000 ms countdown.
        long time = duration * 1000;

        //Boton Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Only flags the pause; the running timer cancels itself on its next tick while
                // timeRemaining keeps the last recorded value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

            }
        });

        //Boton Izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown cancels itself at its next tick
                // rather than running on after M7 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching the M7 screen loaded next.
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M7());
            }
        });

        //Boton Derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, then skips the rest of the countdown.
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M8());
            }
        });

        //Boton Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // A new timer is made on every press and starts from timeRemaining, not the full
                // duration; unlike the first countdown, its onFinish loads M8 without the whistle
                // or spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Percent of the rest left: with duration 30, 15000 ms gives 15000 /
                            // 300 = 50, and the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }

        });

        // The first countdown starts as soon as the view is built, before onCreateView returns.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle ("pito") and spoken name ("voz") both default to on when the preference
                // has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown stays stopped until Continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, the same way the
        // pause button does.
        isPaused = true;

    }

    /**
     * Replaces whatever fragment fills the activity's content_main container; the fragment must be
     * attached, since getActivity() supplies the manager, and no back-stack entry is added, so
     * Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
