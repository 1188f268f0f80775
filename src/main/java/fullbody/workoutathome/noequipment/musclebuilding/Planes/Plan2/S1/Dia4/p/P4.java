/*
 * Shows the rest countdown that comes before the fourth exercise of this day and then hands over
 * to that exercise's screen. onCreateView reads the exercise data and the rest length from the
 * static fields of Dia04ActTime, wires the buttons, and starts a countdown. The countdown and the
 * button handlers share isPaused, isCanceled and timeRemaining: a handler stops the running timer
 * by setting a flag, and Continue starts a fresh timer from the last remaining time. Whichever
 * timer finishes, and the right arrow, load M4; the left arrow goes back to M3 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia04ActTime.timePause; it also scales the progress bar
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Created and initialised in onCreateView; every spoken cue is queued through it when the
     * "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; each tick checks it and
     * cancels its own timer, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; Continue restarts from this,
     * and it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise, spoken when the left arrow returns to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 03 fields describe the exercise before this rest, and the 04 fields describe the one
        // that follows it.
        ejercicio0Name = Dia04ActTime.ejercicio03;
        ejercicioName = Dia04ActTime.ejercicio04;
        ejercicioDesc = Dia04ActTime.desc04;
        ejercicioGif = Dia04ActTime.gif04;
        ejercicioVideo = Dia04ActTime.video04;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's step indicator in dark red and sets its height to 100 pixels.
        ImageView ivEjercicioRep = view.findViewById(R.id.ejer4);
        ivEjercicioRep.setImageResource(R.drawable.ic_ejercicios);
        ivEjercicioRep.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ivEjercicioRep.getLayoutParams().height = 100;

        // Local copies fix the values the info click listener sends to DetailActCls when it fires.
        String titu = ejercicioName;
        String des  = ejercicioDesc;
        String g    = ejercicioGif;
        String v    = ejercicioVideo;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details halts the animation and the countdown, and nothing here
                // restarts them; Continue must be pressed after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                // Aquí puedes iniciar una nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Pausa
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the falling value from the tick handler drains it in
        // the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, for example 30 s of rest gives 30000.
        long duracion = duration * 1000;


        ImageView ivPause = view.findViewById(R.id.pausa);
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String q = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(q);
                }
            }
        });
        ImageView ivLeft = view.findViewById(R.id.left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer at its next tick before this fragment
                // is replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String q = ejercicio0Name;
                    ttsManager.initQueue(q);
                }
                // Left goes back to the previous exercise's screen, M3; right below skips ahead to
                // M4.
                Fragment mifragment = new M3();
                loadFragment(mifragment);
            }
        });
        ImageView ivRight = view.findViewById(R.id.right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String q = ejercicioName;
                    ttsManager.initQueue(q);
                }
                Fragment mifragment = new M4();
                loadFragment(mifragment);
            }
        });


        ImageView ivContinuar = view.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resumes from timeRemaining rather than from the full duration, so a rest paused
                // with 12400 ms left continues from 12400.
                if(sharedPref.getBoolean("voz", true )) {
                    String q = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(q);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Unlike the first timer, this one's onFinish plays no whistle and speaks nothing;
                // it only loads M4.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the rest in milliseconds, so the
                            // value falls from 100 to 0: with 30 s, 30000 / 300 = 100 and 15000 /
                            // 300 = 50.
                            int seconds = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(seconds);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        } else {
                            // The countdown timer is paused
                            cancel();
                        }
                    }
                    public void onFinish() {
                        Fragment mifragment = new M4();
                        loadFragment(mifragment);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);
                    timeRemaining = millisUntilFinished; // Update timeRemaining
                } else {
                    // The countdown timer is paused
                    cancel();
                }
            }
            public void onFinish() {

                // Both the whistle ("pito") and the spoken exercise name ("voz") default to on
                // when the preference has never been stored.
                if(sharedPref.getBoolean("pito", true )) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true )) {
                    String q = ejercicioName;
                    ttsManager.initQueue(q);
                }

                // Empties the bar before moving on to the exercise screen.
                progressBar.setProgress(0);
                Fragment mifragment = new M4();
                loadFragment(mifragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is restarted here; a countdown halted by onPause stays stopped until
        // Continue is pressed.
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
        // Leaving the screen also stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity, so it needs the fragment to be
     * attached when called.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
