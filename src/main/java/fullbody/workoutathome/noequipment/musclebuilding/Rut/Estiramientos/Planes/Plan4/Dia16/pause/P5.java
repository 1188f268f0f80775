/*
 * Counts down the rest before the fifth exercise of Dia16, showing that exercise's title and
 * animated GIF plus a shrinking progress bar and seconds readout. The first countdown starts
 * inside onCreateView. Button handlers and lifecycle callbacks never hold a timer reference; they
 * set isPaused or isCanceled, and whichever timer is running notices on its next 100 ms tick and
 * cancels itself. Continue builds a new timer from the saved timeRemaining. Both timers end by
 * calling loadFragment with M5, while the back button returns to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M5;

public class P5 extends Fragment {
    /**
     * ejercicio0Name is exercise 04, the one just finished, and is only spoken when the back
     * button is used.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    // these are the view widgets
    private ProgressBar progressBar;
    private TextView textView;
    // these are the vars we need
    private int duration;
    /**
     * Shared between both timers and every click handler; a true value in either flag makes the
     * active timer cancel on its next tick.
     */
    private boolean isPaused, isCanceled;
    /**
     * Written only by running timer ticks, so after a pause it holds the remaining milliseconds
     * that continue resumes from.
     */
    private long  timeRemaining;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Defaults only; the views, preferences and TTS are all set up later in onCreateView, so none
     * of the handlers can run before that.
     */
    public P5() {
        // these are the var default values
        this.isPaused     = false;
        this.isCanceled   = false;
        this.timeRemaining= 0;
        this.ttsManager   = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Fields 04 and 05 bracket this rest, which is why back goes to M4 and forward to M5.
        ejercicio0Name = Dia16.ejercicio04;
        ejercicioName  = Dia16.ejercicio05;
        ejercicioDesc  = Dia16.desc05;
        ejercicioGif   = Dia16.gif05;
        ejercicioVideo = Dia16.video05;



        //titulo
        final TextView tv    = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //indicador del ejercicio actual
        ImageView genero = view.findViewById(R.id.ejer5);
        // Highlights the fifth exercise indicator in red at 100 pixels tall so the user can see
        // their position in the day.
        genero.setImageResource(R.drawable.ic_ejercicios);
        genero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        genero.getLayoutParams().height = 100;
        //info
        final String titu  = ejercicioName;
        final String desc  = ejercicioDesc;
        final String gif   = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout videoicon = view.findViewById(R.id.info);
        videoicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the info panel both freezes the GIF and pauses the timer before
                // DetailActCls opens with the exercise's title, description, GIF and video as
                // extras.
                isPaused = true;
                gifImageView.stopAnimation();
                Intent detailintent = new Intent(getContext(), DetailActCls.class);
                detailintent.putExtra("titulo", titu);
                detailintent.putExtra("desc", desc);
                detailintent.putExtra("gif", gif);
                detailintent.putExtra("video", video);
                startActivity(detailintent);
            }
        });



        //textview
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);
        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duracion
        duration = Integer.parseInt(Dia16.timePause);
        // Pregressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar empties from the opposite end as the remaining time
        // shrinks.
        progressBar.setRotation(180);
        // Timer text
        textView = view.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration is in seconds and this product is in milliseconds, e.g. 20 seconds becomes
        // 20000 ms for the timer.
        long totalSeconds = duration * 1000;



        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing does not reset anything; the countdown just stops at its last tick and
                // the displayed numbers stay as they were.
                isPaused = true;
                gifImageView.stopAnimation();
                // The spoken pause message is skipped when "voz" is false; the pause itself still
                // happens.
                if (sharedPref.getBoolean("voz", true)) {
                    String parar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(parar);
                }
            }
        });



        //atras
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused   = true;
                // Setting both flags stops the countdown before the screen changes, so it does not
                // go on updating this fragment's views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String totalExerciseNam = ejercicio0Name;
                    ttsManager.initQueue(totalExerciseNam);
                }
                // Back returns to M4 and speaks exercise 04's name.
                loadFragment(new M4());
            }
        });
        //adelante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused   = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String totalExerciseNam = ejercicioName;
                    ttsManager.initQueue(totalExerciseNam);
                }
                // Forward speaks the next exercise's name and opens M5 without waiting for the
                // countdown.
                loadFragment(new M5());
            }
        });



        //continuar
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continua);
                }
                gifImageView.startAnimation();
                // Cleared first so the new timer's ticks are not cancelled by a flag left over
                // from the pause.
                isPaused   = false;
                isCanceled = false;

                // Resumes from the saved timeRemaining at the same 100 ms interval; on finish it
                // only opens M5, with no whistle or voice announcement.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same 0 to 100 scaling as the first timer: with duration 20 the
                            // divisor is 200, so 10000 ms left gives 50.
                            int i = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(i);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });



        // Runs from the moment the view is created, so the rest begins counting with no tap
        // needed.
        new CountDownTimer(totalSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int i = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // On a normal finish the whistle sounds unless "pito" is false, and the next
                // exercise's name is spoken unless "voz" is false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String totalExerciseNam = ejercicioName;
                    ttsManager.initQueue(totalExerciseNam);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer remains paused until the continue button starts a
        // new one.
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
        // Any pause of the fragment, including opening the detail screen, stops the countdown
        // through this flag.
        isPaused   = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; this needs the fragment
     * attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the current fragment with the new fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
