/*
 * Rest screen shown before exercise 10 of the Dia22 stretching day. It counts down Dia22.timePause
 * seconds while showing the next exercise's name and animation, then replaces itself with M10.
 * Buttons, lifecycle callbacks and timers share the isPaused and isCanceled flags; each timer
 * checks them on every 100 ms tick and stops itself. timeRemaining is written on each live tick
 * and read by the continue button to start a new timer from that point. Navigation goes through
 * loadFragment: to M9 on the left button, and to M10 on the right button or when time runs out.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens.M9;

public class P10 extends Fragment {
    private TextView textView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia22.timePause; it is also the base for the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, left, right and onPause set this flag, and only the continue button clears it,
     * so a stopped countdown stays stopped until continue is pressed.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_fragment = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise 09's name, spoken when the left button goes back to M9;
        // the other four fields describe exercise 10.
        ejercicio0Name = Dia22.ejercicio09;
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;

        TextView tTipo = view_fragment.findViewById(R.id.titulo);
        tTipo.setText(ejercicioName);

        gifImageView = view_fragment.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer10 icon gets the exercise drawable, a color_rojo_dark tint and a fixed height of
        // 100 pixels.
        ImageView ejer = view_fragment.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linear1 = view_fragment.findViewById(R.id.info);
        linear1.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and nothing here resumes it, so
                // the user must press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tPausa = view_fragment.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a base-10 integer, or parseInt throws NumberFormatException and the
        // view is never returned.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view_fragment.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view_fragment.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown in milliseconds; for example, a timePause of 20 gives 20000.
        long CUENTA_ATRAS_TIMER = duration * 1000;

        ImageView boton1 = view_fragment.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detenemos el gif
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String wort = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(wort);
                }
            }
        });

        ImageView boton2 = view_fragment.findViewById(R.id.left);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wort = ejercicio0Name;
                    ttsManager.initQueue(wort);
                }
                // Both flags are set first so the running timer cancels itself on its next tick
                // and stops writing timeRemaining.
                loadFragment(new M9());
            }
        });

        ImageView boton3 = view_fragment.findViewById(R.id.right);
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wort = ejercicioName;
                    ttsManager.initQueue(wort);
                }
                loadFragment(new M10());
            }
        });

        ImageView boton4 = view_fragment.findViewById(R.id.continuar);
        boton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wort2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wort2);
                }
                // inicializar gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Timer anterior
                long CUENTA_ATRAS_TIMER = timeRemaining;
                new CountDownTimer(CUENTA_ATRAS_TIMER, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }  else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage, because ms / (duration * 10) equals ms * 100 /
                            // (duration * 1000); for duration 20 with 5000 ms left, 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed rest moves on to M10 with no whistle
                        // and no spoken name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        new CountDownTimer(CUENTA_ATRAS_TIMER, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are only checked on ticks, so a pause or a navigation takes effect within
                // one 100 ms interval.
                if (isPaused || isCanceled) {
                    cancel();
                }  else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                //notify finish sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String wort2 = ejercicioName;
                    ttsManager.initQueue(wort2);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; if onPause set isPaused, the countdown waits for continue.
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
        // Leaving the screen pauses the countdown so it does not keep running unseen.
        isPaused = true;
    }

    /**
     * Puts the fragment into R.id.content_main without adding to the back stack, so back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
