/*
 * Runs the rest countdown that comes before Dia15.ejercicio15, showing that exercise's title and
 * gif and then swapping in M15. onCreateView loads the strings and the pause length from static
 * Dia15 fields, sets up the buttons and starts a CountDownTimer that updates the seconds label and
 * progress bar every 100 ms. The timers are anonymous and never stored, so isPaused and isCanceled
 * are the only brakes: pause, previous, next, info and onPause set them, and a timer cancels
 * itself on the next tick that sees one set. Continuar clears both flags and restarts from
 * timeRemaining, and all screen changes go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M15;

public class P15 extends Fragment {


    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise (ejercicio14), spoken by Previous; the rest
     * describe exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; used both for the timer length and as the progress divisor base.
     */
    private int duration;


    private TTSManager ttsManager = null;
    /**
     * The countdown cancels itself on the first tick that finds this set, since no other handle to
     * the timer exists.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through Previous or Next; cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each active tick, which continuar uses as the new timer's
     * start.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vw = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Snapshot of the Dia15 fields taken when the view is created.
        ejercicio0Name = Dia15.ejercicio14;
        ejercicioName = Dia15.ejercicio15;
        ejercicioDesc = Dia15.desc15;
        ejercicioGif = Dia15.gif15;
        ejercicioVideo = Dia15.video15;

        TextView titulo = vw.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vw.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = vw.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, not density-independent units.
        image.getLayoutParams().height = 100;


        LinearLayout info = vw.findViewById(R.id.info);
        // Final copies let the anonymous listener capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detiene el gif
                gifImageView.stopAnimation();
                // The countdown halts here and stays halted after the detail activity closes until
                // continuar is pressed.
                isPaused = true;

                Intent detAIntent = new Intent(getContext(), DetailActCls.class);
                detAIntent.putExtra("titulo", titu);
                detAIntent.putExtra("desc", des);
                detAIntent.putExtra("gif", g);
                detAIntent.putExtra("video", v);

                startActivity(detAIntent);
            }
        });


        TextView textPausa = vw.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Duracion de la pausa del dia
        String timePause = Dia15.timePause;
        // Throws NumberFormatException if timePause is not an integer string; "20" means 20
        // seconds.
        duration = Integer.parseInt(timePause);

        //Gira el progressbar
        progressBar = vw.findViewById(R.id.progressBar);
        // Mirrors the bar so its falling value is drawn from the opposite side.
        progressBar.setRotation(180);

        //texto
        textView = vw.findViewById(R.id.timer);


        //TextToSpeech
        ttsManager = new TTSManager();
        // Speech has to be initialised before any initQueue call below.
        ttsManager.init(getContext()); //iniciem tts

        //Inici el cronometre
        final long duration2 = duration * 1000; //Passar la duracio a milliseg


        //Boton pausar
        ImageView pausa = vw.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene el gif
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is skipped only when "voz" has been stored as false; its default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });


        //Boton Previous
        ImageView left = vw.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // The next tick of the live timer sees these flags and cancels it, so it cannot
                // fire onFinish after navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioCorto = ejercicio0Name;
                    ttsManager.initQueue(ejercicioCorto);
                }

                // Returns to M14 after announcing its exercise name.
                loadFragment(new M14());
            }
        });

        //Boton Next
        ImageView right = vw.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioCorto = ejercicioName;
                    ttsManager.initQueue(ejercicioCorto);
                }

                // Goes straight to M15, skipping the rest of the pause.
                loadFragment(new M15());
            }
        });


        //Boton continuar
        ImageView continuar = vw.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Read after the flags are reset so the new countdown continues from the last
                // recorded tick.
                final long milliseconds = timeRemaining;

                new CountDownTimer(milliseconds, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long finishedSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(finishedSeconds));
                            // With duration 20 and 5000 ms left, 5000 / 200 = 25 of 100.
                            int total = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(total);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {

                        // Skips the whistle and announcement that the first timer's finish gives.
                        loadFragment(new M15());

                    }
                }.start();

            }
        });


        //inici el timer
        new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long finishedSeconds = millisUntilFinished / 1000;
                    // Integer division truncates, so 4900 ms shows "4".
                    textView.setText(String.valueOf(finishedSeconds));
                    int total = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(total);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {

                // The whistle depends on "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioCorto = ejercicioName;
                    ttsManager.initQueue(ejercicioCorto);
                }

                // Cleared because the final tick may have left a value just above zero.
                progressBar.setProgress(0);

                loadFragment(new M15());

            }
        }.start();


        return vw;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Only the animation resumes here; the countdown remains stopped if isPaused is set.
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
        // Pausing the fragment stops the countdown silently, and only continuar resumes it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null, so this works only while the fragment is attached; it
        // swaps content_main for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
