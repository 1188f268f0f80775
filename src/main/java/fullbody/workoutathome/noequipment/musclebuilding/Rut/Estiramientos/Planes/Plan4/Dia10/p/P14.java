/*
 * Shows the rest countdown for the exercise stored in Dia10's ejercicio14, desc14, gif14 and
 * video14 fields, then replaces itself with M14. onCreateView copies those values, wires the
 * buttons and starts a countdown of Dia10.timePause seconds that ticks every 100 ms. The buttons
 * and lifecycle callbacks talk to the timers only through isPaused, isCanceled and timeRemaining.
 * On each tick a timer checks the two flags and cancels itself if either is set. Continuar starts
 * a new timer from timeRemaining. All screen changes, back to M13 or forward to M14, go through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M14;

public class P14 extends Fragment {

    String ejercicioName;
    private GifImageView gifImageView;
    /**
     * Name of the exercise held in Dia10.ejercicio13; it is spoken only when the back button is
     * pressed.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;
    /**
     * Rest length in whole seconds; both timers divide by duration * 10 to scale the bar, so a
     * tick that runs with this at 0 throws ArithmeticException.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by Pausa, the info panel, both navigation buttons and onPause. A running timer sees it
     * on its next tick and cancels itself, so stopping can lag by up to one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Only the back and next buttons set this, and only Continuar clears it; the timers treat it
     * exactly like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continuar starts its new timer from this value,
     * so a resumed count picks up where the display stopped.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia10 statics are read once here, so a change to them after the view is built does
        // not reach this screen.
        ejercicio0Name = Dia10.ejercicio13;
        ejercicioName = Dia10.ejercicio14;
        ejercicioDesc = Dia10.desc14;
        ejercicioGif = Dia10.gif14;
        ejercicioVideo = Dia10.video14;


//										  ENCABEZADO

        //----------- Titulo ------------------------------------------------------
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //-----------  GIF e imagen de instrucciones  ---------------------------------------
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the image asynchronously into gifImageView; playback is then driven by the
        // startAnimation and stopAnimation calls in this class.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView gif = (ImageView) view.findViewById(R.id.ejer14);
        gif.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the red color resource.
        gif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);


        //-----------  Poner tamaño personalizado en pixeles ---------------------------------------
        gif.getLayoutParams().height = 100;


        //-----------  Abrir Detalle de la imagen  ---------------------------------------
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout rl = (LinearLayout) view.findViewById(R.id.info);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Pausar el gif:
                gifImageView.stopAnimation();
                // This stops the countdown while the detail screen is open. Coming back does not
                // resume it, because nothing clears isPaused until Continuar is pressed.
                isPaused = true;

                // The exercise's title, description, GIF and video strings go to DetailActCls as
                // extras; any renamed key must also change where those extras are read.
                Intent s = new Intent(getContext(), DetailActCls.class);
                s.putExtra("titulo", titu);
                s.putExtra("desc", des);
                s.putExtra("gif", gif0);
                s.putExtra("video", video);
                startActivity(s);

            }
        });

        //-----------  Tiempo de pausa  ---------------------------------------


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold "voz", which gates every spoken prompt, and "pito", which
        // gates the whistle; each check below treats a missing key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //---------------- Cargar duración ------------------------------------------------------

        duration = Integer.parseInt(Dia10.timePause);

        //----------- Sets countdown progressBar ------------------------------------------------------
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the other side as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer); // initiate a TextView

        // One TTSManager serves the whole view, and every prompt in this fragment is queued
        // through its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //---------------- Iniciar Contador ------------------------------------------------------
        final long totalTime = duration * 1000;

        //-----------  Botón PAUSA -----------------------------------
        final ImageView imageView = (ImageView) view.findViewById(R.id.pausa);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Pausar el gif:
                gifImageView.stopAnimation();
                // The timer is not cancelled directly. Its next tick sees the flag and calls
                // cancel(), and timeRemaining keeps the value from the last tick for Continuar.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);

                }

            }
        });


        //-----------  Botón REGRESAR -----------------------------------------*
        ImageView imageViewleft = (ImageView) view.findViewById(R.id.left);

        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Detenemos el timer
                isPaused = true;
                // Setting isCanceled along with isPaused makes the running timer cancel itself at
                // its next tick instead of carrying on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);

                }

                // M13 as the back target and M14 as the forward target fix this screen's place in
                // the day's sequence.
                Fragment fragment = new M13();
                loadFragment(fragment);


            }
        });


        //-----------  Botón SIGUIENTE -----------------------------------------*
        ImageView imageViewright = (ImageView) view.findViewById(R.id.right);
        imageViewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Detenemos el timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the name of the exercise this rest screen leads
                    // into.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }

                Fragment fragment = new M14();
                loadFragment(fragment);


            }
        });

        //-----------  Botón Continuar -----------------------------------------*
        ImageView imageViewcontinuar = (ImageView) view.findViewById(R.id.continuar);

        imageViewcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {

                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);

                }

                //--Contador nuevo (para asegurarnos de regresar a donde lo dejamos)
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;



                // Create new timer with remaining time as initial value
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The scale uses the full duration, not timeRemaining, so the bar
                            // continues from the level it had when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10)); //(duration * 1000 / 100)
                            progressBar.setProgress(progress);
                            // Updating timeRemaining on every tick lets the count be paused and
                            // resumed any number of times.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // A resumed count that runs out goes straight to M14, without the whistle
                        // or spoken name that the first timer's onFinish gives.
                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }
                }.start();



            }
        });


        //---------------- Comenzar Contador ------------------------------------------------------
        new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {


                    // Shown seconds are rounded down: with 2900 ms left, the display reads 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This maps the time left onto 0–100. For example, duration 30 gives a divisor
                    // of 300, so 15000 ms left gives 50 and 299 ms left gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); //(duration * 1000 / 100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {

                // The whistle and the spoken exercise name mark the end of the rest; each is
                // skipped only when its preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);

                }


                // The bar otherwise changes only on ticks, so it is set to empty here once the
                // count ends.
                progressBar.setProgress(0);

                // When the count reaches zero, this fragment is replaced with M14, the same target
                // as the next button.
                Fragment fragment = new M14();
                loadFragment(fragment);

            }

        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the GIF each time the fragment becomes visible, but not the countdown,
        // since isPaused stays set from onPause.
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
        // Leaving the foreground stops the countdown through isPaused, so the rest time cannot run
        // out in the background.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so this must run only while the fragment is
        // attached; the timers and buttons call it from their callbacks.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment sits in content_main, including this one, and adds the
        // new one.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit only schedules the transaction; the swap happens later on the main thread.
        fragmentTransaction.commit();
    }


}
