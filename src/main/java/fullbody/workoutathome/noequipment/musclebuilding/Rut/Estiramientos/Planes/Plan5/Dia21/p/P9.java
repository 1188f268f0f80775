/*
 * Shows the rest screen before the ninth exercise of the Dia21 plan. It takes its texts, gif and
 * video from Dia21's static fields, then counts down Dia21.timePause seconds before handing over
 * to M9. Shared flags connect the buttons to the timers: each 100 ms tick checks isPaused and
 * isCanceled, and a timer that finds either one set calls cancel(). timeRemaining records where
 * the count stood, so the continue button can start a new timer from there. The left and right
 * arrows move directly to M8 or M9, and loadFragment performs every swap.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia21.timePause, also the divisor that turns remaining
     * milliseconds into bar progress.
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
     * Set by the pause button, the info panel and onPause, and reset only by the continue button;
     * a live timer cancels itself at the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Raised when the user leaves by an arrow, so a timer still running calls cancel() instead of
     * touching this screen's views.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last live tick; it is 0 before any tick, so continuing that
     * early starts a timer with no time left.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name names the previous exercise (08), spoken by the left arrow; the other
        // four fields describe exercise 09.
        ejercicio0Name = Dia21.ejercicio08;
        ejercicioName = Dia21.ejercicio09;
        ejercicioDesc = Dia21.desc09;
        ejercicioGif = Dia21.gif09;
        ejercicioVideo = Dia21.video09;
        TextView titlePausa = (TextView) view.findViewById(R.id.titulo);
        titlePausa.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Highlights the ejer9 icon in dark red and sets its layout height to 100 pixels.
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        ejercicio.getLayoutParams().height = 100; // Coloca aquí el tamaño para la altura
        // Final copies captured by the listener below, fixed at the values just read.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Viewing the details pauses the rest, and returning does not resume it; only the
                // continue button does.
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
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole rest in milliseconds; for example, 20 seconds gives 20000.
        long timeInMillis = (long) (duration * 1000);
        ImageView pastPausa = (ImageView) view.findViewById(R.id.pausa);

        pastPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag is all it takes; the timer ends itself on its next tick, and
                // timeRemaining holds the last shown value. The notice is spoken only when "voz"
                // is on, which is the default.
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
                // Both flags go up before the swap, so the current timer calls cancel() on its
                // next tick rather than keep writing to views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Says the previous exercise's name and returns to M8.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        ImageView exerRight = (ImageView) view.findViewById(R.id.right);
        exerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early: speaks this exercise's name and opens M9 right away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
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

                // Flags are cleared first, because the new timer tests them on every tick just
                // like the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un CountDownTimer con el tiempo restante guardado y la misma lógica del resto de temporizadores
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated, so 1500 ms shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division scales the time left to 0 to 100 of the full rest.
                            // With duration 20, 10000 ms gives 10000 / 200 = 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // se actualiza el valor de timeRemaining
                        } else {
                            cancel(); // si se detecta una pausa, se detiene el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes to M9 without the whistle or spoken name that the first
                        // timer's finish plays.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view exists, ticking every 100 ms.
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
                // The whistle is controlled by "pito" and the voice by "voz"; each defaults to
                // true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the final tick may leave a value above 0.
                progressBar.setProgress(0);

                // Se pasa al siguiente ejercicio
                loadFragment(new M9());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the countdown stays paused until the continue button is pressed.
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
        // Because only the continue button clears isPaused, the count stays stopped after this
        // fragment comes back into view.
        gifImageView.stopAnimation();
        isPaused = true; // se detiene el temporizador al pausar el fragmento
    }
    /**
     * Puts the given fragment into the activity's content_main container in place of this one. The
     * fragment must be attached, since the manager comes from getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
