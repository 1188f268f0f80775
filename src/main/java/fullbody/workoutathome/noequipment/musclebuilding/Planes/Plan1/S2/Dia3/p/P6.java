/*
 * Runs the rest countdown shown before the sixth exercise of this day. It shows the upcoming
 * exercise's name and GIF, counts down the configured pause on a progress bar and timer text, then
 * replaces itself with M6. Every timer checks the shared isPaused and isCanceled flags on each 100
 * ms tick and stops once either is set, saving the remaining milliseconds in timeRemaining so
 * continue can resume from there. Back and next leave at once for M5 or M6. Speech and the whistle
 * depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name (ejercicio05), spoken when going back; the
     * other four fields describe the upcoming exercise (index 06).
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, back, next and onPause; only continue clears it, and running timers read
     * it on every tick.
     */
    private boolean isPaused = false; //pausar
    /**
     * Raised with isPaused when leaving through back or next, so a timer still ticking stops on
     * its next tick; continue clears it again.
     */
    private boolean isCanceled = false; //next

    /**
     * Last remaining time in milliseconds written by a tick; continue starts its timer from this
     * value, and it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Inflates the pause layout, copies the exercise data, wires the five buttons and starts the
     * main countdown, all again each time the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise text and media come from static fields of Dia03ActTime, so those must be
        // filled before this fragment is created.
        ejercicio0Name = Dia03ActTime.ejercicio05;
        ejercicioName = Dia03ActTime.ejercicio06;
        ejercicioDesc = Dia03ActTime.desc06;
        ejercicioGif = Dia03ActTime.gif06;
        ejercicioVideo = Dia03ActTime.video06;

        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        final ImageView ej6 = (ImageView) view.findViewById(R.id.ejer6);

        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF from the ejercicioGif source asynchronously into the GifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Gives the ejer6 image the exercise icon tinted dark red; the height of 100 is in pixels
        // and is written into the existing layout params.
        ej6.setImageResource(R.drawable.ic_ejercicios);
        ej6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej6.getLayoutParams().height = 100;

        //Button Info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Opening details stops the GIF and pauses the countdown first, so the rest time does not
        // run out behind the detail screen; the data goes out as the "titulo", "desc", "gif" and
        // "video" extras.
        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as text; parseInt throws NumberFormatException if it is
        // not a valid integer.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and shrinks from the opposite end as
        // the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // One TTSManager is initialised per view and shared by every spoken cue below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a timePause of "30" gives 30000; the product is
        // computed in int before widening to long.
        long milliSeconds = duration * 1000;

        //BOTONES ---------------------------------------------------------------------------
        //Button PAUSE-----------------
        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause only stops the GIF and raises isPaused; the timer stops on its next tick, and its
        // last remaining time stays in timeRemaining for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();
                isPaused = true; //pause

                //sp de voz
                if(sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });


        //Button ATRAS ----------------------------------------------------------------------------------------
        final ImageView atras = (ImageView) view.findViewById(R.id.left);
        // Back raises both flags to stop the countdown, speaks the previous exercise's name and
        // replaces this screen with M5.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; //pause
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String str1 =  ejercicio0Name;
                    ttsManager.initQueue(str1);
                }

                //cargar nuevo fragment
                final Fragment fragment = new M5();
                loadFragment(fragment);

            }
        });


        //Button SIGUIENTE ----------------------------------------------------------------------------------------
        final ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        // Next skips the rest of the pause: it stops the countdown, speaks the upcoming exercise
        // and replaces this screen with M6 right away.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; //pause
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String str =  ejercicioName;
                    ttsManager.initQueue(str);
                }
                //cargar nuevo fragment
                final Fragment fragment = new M6();
                loadFragment(fragment);

            }
        });


        //Button CONTINUAR ----------------------------------------------------------------------------------------
        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        // Continue clears both flags and starts a new timer from timeRemaining; each press creates
        // another timer instance.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //sp de voz
                if(sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                //-----------------------
                gifImageView.startAnimation();
                isPaused = false; //playing
                isCanceled = false;

                //timer ------------------------------------------
                long timeRemaining2 = timeRemaining;
                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long _timeRemaining) {
                        //PAUSE --------------------------------------------
                        // If paused, cancel the timer
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated by integer division, so 14900 ms shows as
                            // "14".
                            String str = String.valueOf(_timeRemaining / 1000);
                            textView.setText(str);
                            // Remaining time as a percentage of the full pause: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and the start, 30000, gives
                            // 100.
                            int timeProgress = (int) (_timeRemaining / (duration * 10));
                            progressBar.setProgress(timeProgress);
                            timeRemaining = _timeRemaining;
                        }
                        //----------------------------------------------
                    }
                    @Override
                    public void onFinish() {

                        // Unlike the main countdown's finish, this one moves to M6 without the
                        // whistle or the spoken exercise name.
                        final Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });



        //CONTADOR ------------------------------------------------------------------------------------
        //time count duration, time count tick interval
        new CountDownTimer(milliSeconds, 100) {

            // Main countdown, started as soon as the view is built and ticking every 100 ms with
            // the same display logic as the continue timer.
            public void onTick(long _timeRemaining) {

                //PAUSE --------------------------------------------
                // If paused, cancel the timer
                if (isPaused || isCanceled) {
                    // This timer is not restarted afterwards; continue creates a fresh one from
                    // timeRemaining instead.
                    cancel();
                } else {
                    String str = String.valueOf(_timeRemaining / 1000);
                    textView.setText(str);
                    int timeProgress = (int) (_timeRemaining / (duration * 10));
                    progressBar.setProgress(timeProgress);
                    timeRemaining = _timeRemaining;
                }
                //----------------------------------------------

            }
            //when the rest time is over, move on to the exercise
            public void onFinish() {
                // The whistle and the spoken name play only when "pito" and "voz" are on; both
                // count as on when never set.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String str =  ejercicioName;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                final Fragment fragment = new M6();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /**
     * The GIF animates only while the fragment is started; onStop and onPause stop it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here stops any running countdown on its next tick when the fragment leaves
     * the foreground; nothing clears it on return, so counting resumes only through continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment;
     * commit schedules the change rather than running it at once. Back, next and both timers'
     * finish use it.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
