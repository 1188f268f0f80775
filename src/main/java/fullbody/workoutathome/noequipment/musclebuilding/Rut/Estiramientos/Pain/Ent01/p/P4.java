/*
 * Shows a timed pause screen before the fourth exercise of the PainEnt01 routine. It takes the
 * exercise name, description, GIF and video from static fields of PainEnt01, and the pause length
 * in seconds from PainEnt01.timePause. A countdown ticking every 100 ms updates the seconds text
 * and the progress bar and records the time left in timeRemaining. The shared flags isPaused and
 * isCanceled make a running countdown cancel itself on its next tick, and the continue button
 * starts a fresh one from timeRemaining. When a countdown finishes, or the right arrow is tapped,
 * content_main is replaced with M4; the left arrow replaces it with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M4;

public class P4 extends Fragment {
    /**
     * Exercise data copied from PainEnt01 in onCreateView; the info panel passes all four values
     * on to DetailActCls.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Holds PainEnt01.ejercicio03, which is spoken when the left arrow replaces this screen with
     * M3.
     */
    String ejercicio0Name;

    /**
     * Pause length in whole seconds; it sets the first countdown's length and is the base of the
     * progress percentage.
     */
    private int duration;
    /**
     * Read by every tick of either countdown: while either flag is true, the next tick cancels its
     * timer instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its new
     * countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the back-arrow name comes from the third entry; everything else on this screen uses
        // the fourth.
        ejercicio0Name = PainEnt01.ejercicio03;
        ejercicioName = PainEnt01.ejercicio04;
        ejercicioDesc=PainEnt01.desc04;
        ejercicioGif = PainEnt01.gif04;
        ejercicioVideo=PainEnt01.video04;


        TextView titulo=(TextView)rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide fetches the GIF named by ejercicioGif and shows it in the GifImageView once it has
        // loaded.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);



        // Marks the ejer4 image with the exercise icon tinted dark red, and sets its height to 100
        // pixels.
        final ImageView levels = rootView.findViewById(R.id.ejer4);
        levels.setImageResource(R.drawable.ic_ejercicios);
        levels.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        levels.getLayoutParams().height = 100;


        // Final copies, so that the anonymous click listener below can capture them.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;


        LinearLayout info=(LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {  @Override
        public void onClick(View view) {

            // Opening the detail screen pauses the countdown; only the continue button clears
            // isPaused again.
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

        TextView titon = (TextView) rootView.findViewById(R.id.textPausa);
        titon.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer; a value of "10" gives
        // a 10000 ms countdown.
        duration = Integer.parseInt(PainEnt01.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar empties from the opposite end as the time left drops.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;


                // The "voz" preference defaults to true, and it is read on every tap, so a changed
                // setting applies at once.
                if (sharedPref.getBoolean("voz", true)) {


                    final String warmup = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(warmup);
                }
            }
        });


        ImageView iz = (ImageView) rootView.findViewById(R.id.left);
        iz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set first, so the running countdown cancels itself on its next
                // tick instead of carrying on after the screen is replaced.
                isPaused = true;
                isCanceled = true;

                boolean voz=sharedPref.getBoolean("voz", true);

                if (voz) {


                    // Announces the third exercise's name before M3 is loaded.
                    final String res = ejercicio0Name;
                    ttsManager.initQueue(res);
                }


                loadFragment(new M3());


            }
        });
        ImageView der = (ImageView) rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                boolean voz=sharedPref.getBoolean("voz", true);

                if (voz) {
                    final String res = ejercicioName;
                    ttsManager.initQueue(res);
                }
                loadFragment(new M4());


            }
        });


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {


                    final String warmup = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(warmup);
                }

                // The flags are cleared before the new timer starts, so that its first tick is not
                // taken as a pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;




                // Resumes from timeRemaining, so the remaining pause keeps the length it had when
                // the countdown stopped.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left, ms / (seconds × 10): with a duration of
                            // 10 and 4000 ms left, 4000 / 100 = 40.
                            int a = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(a);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();


            }
        });


//TIMER INICIAL

        new CountDownTimer(durationInMillis, 100) {
            // This first countdown starts as soon as the view is built and runs for the whole
            // pause length.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int a = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(a);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference, which defaults to true, has been
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    final String speach = ejercicioName;
                    ttsManager.initQueue(speach);
                }


                // Empties the bar, because the last tick leaves it at the percentage for the time
                // it had left.
                progressBar.setProgress(0);

                    loadFragment(new M4());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the GIF animates only while the fragment is started.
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
        // Leaving the screen pauses the countdown; it does not resume by itself on return, only
        // through the continue button.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main of the host activity; getActivity() is null once
     * the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
