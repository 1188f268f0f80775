/*
 * A rest countdown runs before the exercise stored at index 16 of Dia05ActTime, using its name,
 * description, GIF and video. It shows the name and GIF and counts the pause down to fragment M15.
 * isPaused and isCanceled are shared flags that any listener or onPause can set. The active timer
 * reads them on each tick and cancels itself when one is true. timeRemaining holds the last
 * displayed milliseconds so continuar can restart the count from there. The navigation buttons and
 * the end of any countdown swap this fragment out through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, taken from Dia05ActTime.timePause. It is used for the first timer's
     * start time and for scaling progress into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The continuar listener is the only place that sets this back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run while neither flag is set. It is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P15() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the exercise at index 14. The left button announces it when it returns
        // to M14.
        ejercicio0Name = Dia05ActTime.ejercicio14;
        ejercicioName = Dia05ActTime.ejercicio15;
        ejercicioDesc = Dia05ActTime.desc15;
        ejercicioGif = Dia05ActTime.gif15;
        ejercicioVideo = Dia05ActTime.video15;

        TextView nombreEjercicio  = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded asynchronously by Glide. Its animation is toggled separately by the
        // lifecycle methods and the listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer15);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // The value is in pixels and is written into the LayoutParams object the view already
        // holds.
        layoutParams.height = 100;

        // These are final locals so the info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The detail activity covers this screen, so the GIF is frozen and the pause flag
                // makes the current timer cancel itself on its next tick.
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

        // The textPausa view gets the preparate text. The field is reassigned below to the timer
        // view that the countdown updates.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException while the
        // view is being built.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20 * 1000 = 20000 ms.
        final long startTime = duration*1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag takes effect on the next tick, within 100 ms. timeRemaining keeps the
                // last value for a later continuar.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pausa =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the running timer cancel itself once this fragment has
                // been swapped out.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voz =  ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Goes back to M14 after announcing that exercise's name.
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voz =  ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Jumps ahead to M15, announcing this exercise, without waiting for the count to
                // end.
                Fragment fragment = new M15();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String continuar =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The count resumes from the last saved milliseconds, and this local shadows the
                // outer startTime. If the pause came before any tick had run, the value is 0.
                final long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The division turns the remaining time into a percentage of the
                            // pause. With duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The resumed timer goes to M15 directly, without the whistle or spoken
                        // name used by the first timer.
                        Fragment fragment = new M15();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });

        // The initial countdown starts while the view is being created and ticks every 100 ms.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {

                // The whistle and the spoken name each play unless their preference is stored as
                // false. A missing key counts as true.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String voz      =  ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // The bar is set to 0 explicitly, since the final tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on start, but the countdown flags stay as they were, so a paused
        // timer waits for continuar.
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
        // When the fragment is paused, the timer is stopped on its next tick.
        isPaused = true;
    }

    /**
     * The transaction replaces content_main with the given fragment. getActivity() must return an
     * attached activity when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
