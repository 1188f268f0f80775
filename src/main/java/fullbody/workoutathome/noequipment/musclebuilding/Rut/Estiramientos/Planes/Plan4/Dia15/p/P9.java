/*
 * Shows the rest countdown before Dia15's ninth exercise, with its title, GIF and an info link,
 * and then moves on to the M9 fragment. onCreateView takes the exercise data from static Dia15
 * fields, starts a countdown of Dia15.timePause seconds and attaches pause, continue, info and two
 * arrow handlers. These handlers and the timers coordinate only through isPaused, isCanceled and
 * timeRemaining: a raised flag makes the live timer cancel on its next tick, and continue builds a
 * new timer from the saved remainder. The timer's end and the right arrow go to M9, the left arrow
 * returns to M8, and every switch uses loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; timers read it on every tick, and only
     * continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a countdown left behind after navigation cancels on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an active tick; continue uses it as the
     * length of its new countdown, and it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest; it is also the base of the progress divisor.
     */
    private int duration;
    /**
     * ejercicio0Name is Dia15.ejercicio08, announced by the left arrow before it loads M8; the
     * rest belong to the exercise that follows this pause.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio08;
        ejercicioName = Dia15.ejercicio09;
        ejercicioDesc = Dia15.desc09;
        ejercicioGif = Dia15.gif09;
        ejercicioVideo = Dia15.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer9 indicator with the tinted exercise icon and writes a 100-pixel height
        // into its current layout params.
        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer9);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        layoutParams.height = 100;

        // Captured by the anonymous info listener, which needs final locals.
        final String titu     = ejercicioName;
        final String des      = ejercicioDesc;
        final String g        = ejercicioGif;
        final String v        = ejercicioVideo;

        LinearLayout botoninfo = (LinearLayout) view.findViewById(R.id.info);
        botoninfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2) {
                // Stops the GIF, raises isPaused so the countdown cancels on its next tick, and
                // opens DetailActCls with the title, description, GIF and video as extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia15.timePause;
        // Fails with NumberFormatException if timePause is not integer text.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Mirroring the bar makes it empty toward the other side as the countdown runs.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds gives 15000 ms.
        final long millisec  = duration * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped directly; it sees isPaused on its next tick and
                // cancels, which keeps timeRemaining for continue. The sn_pause cue is spoken only
                // if voz is on, and voz defaults to true.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    String    sn_pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView botonLeft = view.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags ensures the active countdown cancels itself rather than
                // running on after the switch to M8.
                isPaused = true;
                isCanceled = true;

                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    final String prevEjerName     = ejercicio0Name;
                    ttsManager.initQueue(prevEjerName);
                }

                M8 timerFragment = new M8();
                loadFragment(timerFragment);
            }
        });

        ImageView botonRight = view.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    // Skipping ahead announces this fragment's own exercise, which M9 shows next.
                    final String nextEjerName     = ejercicioName;
                    ttsManager.initQueue(nextEjerName);
                }

                M9 timerFragment = new M9();
                loadFragment(timerFragment);
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks sn_weiter if voz is on, then lowers both flags and starts a fresh
                // countdown from timeRemaining. Its onFinish goes straight to M9 with no whistle
                // or spoken name.
                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    String    sn_pause =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the rest period left. For example, with duration 20
                            // and 5000 ms left, the result is 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M9 timerFragment = new M9();
                        loadFragment(timerFragment);
                    }
                }.start();
            }
        });



        // Ejecutar el CountDownTimer
        new CountDownTimer(millisec, 100) {
            // Shows whole seconds left (3999 ms shows 3). While both flags are down it also
            // updates the bar and timeRemaining; otherwise it cancels this timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            // The pito and voz preferences, each defaulting to true, gate the whistle and the
            // spoken exercise name. The bar is zeroed before switching, because the last tick
            // rarely lands at exactly 0.
            public void onFinish() {
                boolean sonidoPito = sharedPref.getBoolean("pito", true);
                if (sonidoPito){
                    SoundPool.playWhistle(getContext());
                }

                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    final String nextEjerName     = ejercicioName;
                    ttsManager.initQueue(nextEjerName);
                }

                progressBar.setProgress(0);

                M9 timerFragment = new M9();
                loadFragment(timerFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until
        // continue.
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
        // Raising isPaused here stops the countdown when the screen leaves the foreground, exactly
        // as the pause button would.
        isPaused = true;
    }

    // Método para cargar un fragmento en el contenedor
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached because getActivity() is used directly. replace() swaps
        // out whatever is in content_main, and commit() queues the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
