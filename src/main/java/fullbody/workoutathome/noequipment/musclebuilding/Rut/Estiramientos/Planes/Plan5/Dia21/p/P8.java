/*
 * Shows the rest screen before the eighth exercise of the Dia21 plan. It reads the exercise's
 * name, description, gif and video from static fields of Dia21, then counts down Dia21.timePause
 * seconds before replacing itself with M8. The isPaused and isCanceled fields tie the timers to
 * the buttons: every 100 ms tick checks them, and a timer that finds either one set calls cancel()
 * on itself. timeRemaining keeps the last ticked value, so the continue button can start a fresh
 * timer where the paused one stopped. The left and right buttons jump straight to M7 or M8, and
 * loadFragment performs every swap.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia21.timePause; both timers also divide by it to
     * scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by the pause button, the info panel and onPause, and cleared only by the continue
     * button; while it is true, a running timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through the left or right button, so any timer still running calls cancel()
     * instead of updating this screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; it stays 0 until the first tick runs, so
     * pressing continue before then starts a timer with nothing left.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise (07), spoken when the left button goes back; the
        // remaining fields describe exercise 08 shown here.
        ejercicio0Name = Dia21.ejercicio07;
        ejercicioName = Dia21.ejercicio08;
        ejercicioDesc = Dia21.desc08;
        ejercicioGif = Dia21.gif08;
        ejercicioVideo = Dia21.video08;
        TextView titlePausa = (TextView) view.findViewById(R.id.titulo);
        titlePausa.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks this screen's place by tinting the ejer8 icon dark red and setting its layout
        // height to 100 pixels.
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        ejercicio.getLayoutParams().height = 100; // Coloca aquí el tamaño para la altura
        // Final copies for the anonymous listener, fixed at the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses the rest; only the continue button starts the
                // countdown again after the user returns.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, 30 seconds gives 30000.
        long timeInMillis = (long) (duration * 1000);
        ImageView pastPausa = (ImageView) view.findViewById(R.id.pausa);

        pastPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag: the timer stops at its next tick, and timeRemaining
                // keeps the last value shown. The spoken notice depends on the "voz" preference,
                // which defaults to true.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView exerLeft = (ImageView) view.findViewById(R.id.left);
        exerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running timer calls cancel() at its
                // next tick rather than keep updating views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise and goes back to M7.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });
        ImageView exerRight = (ImageView) view.findViewById(R.id.right);
        exerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: announces this exercise and opens M8 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });
        ImageView pastContinuar = (ImageView) view.findViewById(R.id.continuar);
        pastContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // Clears both flags before the new timer is created, because it checks them on
                // each tick just as the first one does.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un CountDownTimer con el tiempo restante guardado y la misma lógica del resto de temporizadores
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated, so 2999 ms displays as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division maps the time left onto 0 to 100 of the full rest.
                            // With duration 30, 15000 ms gives 15000 / 300 = 50, and 30000 ms
                            // gives 100.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // se actualiza el valor de timeRemaining
                        } else {
                            cancel(); // si se detecta una pausa, se detiene el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path reaches M8 without the
                        // whistle or the spoken name.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // se actualiza el valor de timeRemaining
                } else {
                    cancel(); // si se detecta una pausa, se detiene el temporizador
                }
            }
            @Override
            public void onFinish() {
                // The whistle depends on "pito" and the spoken name on "voz"; both default to true
                // when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it above 0.
                progressBar.setProgress(0);

                // Se pasa al siguiente ejercicio
                loadFragment(new M8());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here, not the countdown, so after returning from another screen
        // the animation plays while the timer stays paused.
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
        // Because only the continue button clears isPaused, coming back to this fragment leaves
        // the count stopped until the user presses continue.
        gifImageView.stopAnimation();
        isPaused = true; // se detiene el temporizador al pausar el fragmento
    }
    /**
     * Replaces whatever sits in the activity's content_main container with the given fragment. The
     * fragment must still be attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
