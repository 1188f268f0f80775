/*
 * Counts down a rest period before the exercise stored in Dia25's 02 fields, using a helper
 * CountDownTimer that ticks every 100 ms. Each tick copies the remaining time into a text view,
 * the progress bar and the timeRemaining field. The isPaused and isCanceled flags are shared by
 * every button, lifecycle callback and timer, and any of them may set a flag. The next tick then
 * calls cancel() instead of updating the screen. Resuming starts a fresh timer from timeRemaining,
 * and moving to another fragment goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M2;

/**
 * Rest screen shown between two exercises of this day. It counts down a pause read from Dia25 and
 * then replaces itself with M2. The left button goes back to ExerciseTimerFragment and the right
 * button skips ahead
 * to M2.
 */
public class P2 extends Fragment {

    /**
     * Filled from static Dia25 fields in onCreateView. ejercicio0Name takes ejercicio01 and is
     * spoken only by the left button. The other four take the 02 entries and feed the title, gif,
     * detail screen and spoken announcements.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds, parsed from Dia25.timePause. It is also the divisor that
     * turns the remaining milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Read on every tick. isPaused is set by the pause, info, left and right buttons and by
     * onPause, while isCanceled is set only by left and right. Both are cleared only by the
     * continue button.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a running tick, and the start value for the continue
     * button's new timer. It stays 0 until the first tick.
     */
    private long timeRemaining = 0L;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        //  title-------------------------------------------------------------------------
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //obtiene gif-------gifImageView llama la image de la animacion-------------------------------------------------------------------------
        this.gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view, while playback is toggled separately with
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(this.gifImageView);

        ImageView image_header = view.findViewById(R.id.ejer2);
        image_header.setImageResource(R.drawable.ic_ejercicios);
        image_header.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is 100 px whatever the screen density.
        image_header.getLayoutParams().height = 100;


        //obtiene  data--------acceder  a la pantalla "detail-------------------------------------------------------------------------
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Accede a detail------------------------------------------------------------------------
        LinearLayout info_ejercicio = view.findViewById(R.id.info);
        info_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the gif and the count before opening the detail activity. After
                // returning, the count stays paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise as the four string extras titulo, desc, gif
                // and video.
                Intent detail = new Intent(getContext(), DetailActCls.class);

                //envia  param
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        //  despues de completar --   <<pausa>>---------------------------------------------------------------

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; "30", for example, gives 30 seconds.
        this.duration = Integer.parseInt(Dia25.timePause);
        this.progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so it shrinks from the opposite side as the
        // progress value falls.
        this.progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Total countdown in milliseconds; a 30 s pause gives 30000.
        long durationTime = duration * 1000;


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on, because a missing "voz" preference reads as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes sure the running timer cancels
                // itself instead of later calling onFinish and loading M2 over
                // ExerciseTimerFragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment());
            }

        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Uses the same flag pair as the left button, so the old timer stops on its next
                // tick rather than also reaching onFinish and loading a second M2.
                loadFragment(new M2());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Restarts the gif, clears both flags and starts a new timer from timeRemaining.
                // The previous timer cancels itself on its first tick after the pause.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // If paused with 12400 ms left, this counts 12400 ms down in 100 ms steps. On
                // finish it only swaps to M2, without the whistle or spoken name that the first
                // timer's onFinish plays.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {//only counts while not paused or canceled
                            // Integer division truncates, so 12400 ms shows "12" and the final
                            // partial second shows "0".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration*10 is one percent of the pause in milliseconds. With a 30 s
                            // pause, 15000 / 300 = 50, so the value runs from 100 down toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                timer.start();

            }
        });

        //Conteo()------------------------------------------------------------------------
        CountDownTimer timer = new CountDownTimer(durationTime, 100L) {

            //100 milliseconds, the granularity time to tick in milliseconds time
            public void onTick(long millisUntilFinished) {
                // This is the first timer, started at the end of onCreateView. This flag check is
                // the only place a pause takes effect, because the buttons never call cancel()
                // themselves.
                if (!isPaused && !isCanceled) {//only counts while not paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            //whatever you needed to do when the time is finished
            public void onFinish() {
                //Pito()------------------------------------------------------------------------
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle preference "pito" also defaults to true when it has never been
                    // set.
                    SoundPool.playWhistle(getContext());
                }

                //Voz()------------------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar explicitly, since the last tick drawn can leave a value above
                // zero.
                progressBar.setProgress(0);

                //cambiar de fragmento------------------------------------------------------------------------
                loadFragment(new M2());
            }
        };
        // Starts without any condition each time the view is created, so the count begins as soon
        // as the screen appears.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gif playback follows visibility through onStart and onStop. onStart does not clear
        // isPaused, so a paused count does not resume by itself.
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
        // Leaving the foreground pauses the count. Returning needs the continue button, which
        // starts a new timer from timeRemaining.
        isPaused = true;
    }

    //para navegar directamente al fragmento indicado
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is used directly. replace
        // swaps whatever fragment occupies R.id.content_main for the given one, and commit
        // schedules the change instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
