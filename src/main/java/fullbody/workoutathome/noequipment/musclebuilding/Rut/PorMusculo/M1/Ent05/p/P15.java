/*
 * Shows the rest countdown between exercises 14 and 15 in the M1_5Activity routine, with exercise
 * 15's GIF, title and details. One timer ticks every 100 ms, showing seconds and progress and
 * saving the time left. The buttons and lifecycle callbacks stop it only by setting isPaused or
 * isCanceled, which makes it cancel itself on the next tick. Continue starts a new timer from the
 * saved time. Navigation replaces content_main with M14 (back) or M15 (next, or when time runs
 * out).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M15;

public class P15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read by every tick; when either flag is true the running timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and used as the starting length when continue restarts the
     * countdown.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static routine data from M1_5Activity: ejercicio14 names the previous exercise, and the
        // index 15 fields fill this screen and the detail intent.
        ejercicio0Name = M1_5Activity.ejercicio14; //iniciar
        ejercicioName = M1_5Activity.ejercicio15; //iniciar
        ejercicioDesc = M1_5Activity.desc15; //iniciar
        ejercicioGif = M1_5Activity.gif15; //iniciar
        ejercicioVideo = M1_5Activity.video15; //iniciar
        //------gifs + desc + glide-----------------------
        TextView titulo = rootView.findViewById(R.id.titulo); titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Cargar la imagen del ejercicio actual
        ImageView iconEjercicio = rootView.findViewById(R.id.ejer15);
        iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tintar el icono
        iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Forces the icon height to 100 pixels through its layout params.
        iconEjercicio.getLayoutParams().height = 100;
        // Captured by the anonymous info listener, which needs final locals.
        final String titu = ejercicioName; final String des = ejercicioDesc;
        final String g = ejercicioGif; final String v = ejercicioVideo;
        LinearLayout botonInfo = rootView.findViewById(R.id.info);
        // Configurar listener para el clic en el botón de detalles
        botonInfo.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            // Stopping here means the countdown will not be running on return from the detail
            // activity until continue is pressed.
            gifImageView.stopAnimation(); isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu); intent.putExtra("desc", des); intent.putExtra("gif", g); intent.putExtra("video", v);
            startActivity(intent);
        } });
        //--------------genericos------------
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in seconds. Non-numeric text throws here, and zero would make the tick's
        // divisor zero.
        duration = Integer.parseInt(M1_5Activity.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // A timePause of 45 gives 45000 ms for the first countdown.
        ttsManager = new TTSManager(); ttsManager.init(getContext()); final long totalDurationMillis = duration * 1000;

        ImageView play = rootView.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause); ttsManager.initQueue(sn);
            }}
        });
        ImageView previous = rootView.findViewById(R.id.left);
            previous.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                // Stops the running countdown before switching screens.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPasado = ejercicio0Name; ttsManager.initQueue(ejercicioPasado);
                }
                // Goes back to the exercise 14 screen, after optionally speaking that exercise's
                // name.
                loadFragment(new M14());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName; ttsManager.initQueue(ejercicioActual);
                }
                // Skips the rest of the countdown and opens the exercise 15 screen.
                loadFragment(new M15());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter); ttsManager.initQueue(sn);
                }
                // Flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation(); isPaused = false; isCanceled = false;

                // A resume before any tick has run starts from 0.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) { public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) { textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps milliseconds to 100..0: with 45 s, 22500 ms left gives 22500/450 =
                        // 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                    } else { cancel(); }
                } public void onFinish() { loadFragment(new M15()); }
                }.start();
            }
        });

        // The full-length countdown starts right away in onCreateView.
        new CountDownTimer(totalDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                } else { cancel(); }
            }
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference,
                // and both default to on.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName; ttsManager.initQueue(ejercicioActual);
                }
                // Clears the bar and moves on to exercise 15.
                progressBar.setProgress(0); loadFragment(new M15());
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() { super.onStart(); gifImageView.startAnimation(); }
    @Override
    public void onStop() {
        super.onStop(); gifImageView.stopAnimation();
    }
    @Override
    public void onPause() { super.onPause(); gifImageView.stopAnimation(); isPaused = true; }

    /**
     * Replaces whatever is in content_main with the given fragment; this needs the fragment to
     * still be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
