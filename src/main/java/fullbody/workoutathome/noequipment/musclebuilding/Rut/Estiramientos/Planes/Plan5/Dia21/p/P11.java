/*
 * Runs the rest countdown before the exercise held in Dia21's ejercicio11, desc11, gif11 and
 * video11 fields, with the same flow as its neighbouring pause screens. The title and gif come
 * from static Dia21 fields. A timer of Dia21.timePause seconds updates a text view and a progress
 * bar until it ends and loads M11. Buttons and onPause stop that timer only through the isPaused
 * and isCanceled flags, which each tick checks before cancelling itself. Continuar builds a new
 * timer from the saved timeRemaining. The left button goes back to M10 and the right button skips
 * to M11, each announcing the matching name when voice is enabled.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M11;

/**
 * One countdown starts per view creation and one more per press of continuar, and all of them
 * share the fields below.
 */
public class P11  extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name, read from Dia21.ejercicio10, and is spoken
     * only on stepping back to M10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Checked on every tick, so setting it stops a running timer at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by the skip buttons so a timer left running after the fragment swap cancels rather
     * than loading M11 again.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, used as the starting length of a resumed
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest. It divides the progress calculation as duration * 10, so it must be
     * positive.
     */
    private  int duration;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio10;
        ejercicioName = Dia21.ejercicio11;
        ejercicioDesc = Dia21.desc11;
        ejercicioGif = Dia21.gif11;
        ejercicioVideo = Dia21.video11;


        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // The gif is loaded asynchronously, and its animation begins in onStart.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // get reference to the ImageView element
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer11);
// set the image
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks ejer11 with a dark red SRC_IN tint, coloring only the icon's opaque pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // These values are captured by the info listener below as they were read here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout botonInfo = (LinearLayout) rootView.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Showing details pauses the countdown. After returning, the user resumes it with
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras titulo, desc, gif and video carry the exercise to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);


            }
        });

        TextView descanso1 = (TextView) rootView.findViewById(R.id.textPausa);
        descanso1.setText(R.string.preparate);
        // sharedpreferences para obtener las propiedades de las notificaciones del celular//
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());




        // Defino el tiempo de descanso
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The half-turn makes the bar empty from the opposite side as progress decreases.
        progressBar.setRotation( (float) 180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //se establece el engine Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "45" gives 45000 ms.
        long timeInterval = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when the preference was never stored.
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView padecerrar = (ImageView) rootView.findViewById(R.id.left);
        padecerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags keeps the running timer from reaching onFinish and loading
                // M11 over the M10 just shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicio0Name;
                    ttsManager.initQueue(ready);
                }
                loadFragment(new M10());
            }
        });

        ImageView pasigerrar = (ImageView) rootView.findViewById(R.id.right);
        pasigerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Canceling first keeps the old timer's onFinish from loading M11 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicioName;
                    ttsManager.initQueue(ready);
                }
                loadFragment(new M11());
            }
        });


        // Starts a fresh timer from timeRemaining, because a paused timer has cancelled itself on
        // its first paused tick.
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Cleared before starting the new timer, otherwise its first tick would see the
                // old flags and cancel it.
                isPaused = false;
                isCanceled = false;
                long timeInterval2 = timeRemaining;

                new CountDownTimer(timeInterval2, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest left: with duration 45, 45000 ms gives 45000 /
                            // 450 = 100 and 9000 ms gives 20.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only while running, so after a pause it holds the value from
                            // the last active tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed path loads M11 directly, with no whistle, spoken name or
                    // progress reset.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // The initial countdown is started here when the view is created.
        new CountDownTimer(timeInterval, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Whistles when "pito" is on, announces the next exercise, sets the bar to 0 and then
            // shows M11.
            public void onFinish() {
                // si las notificaciones de sonido estan activas...se ejecuta
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicioName;
                    ttsManager.initQueue(ready);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A countdown paused by onPause waits for continuar.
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
        // Pauses through the shared flag so the timer stops on its next tick instead of switching
        // fragments while the screen is hidden.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity, which requires this
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is queued by commit and runs asynchronously.
        transaction.commit();
    }


}
