/*
 * Runs the rest countdown shown before the second exercise of Dia24. It reads that exercise's
 * name, description, GIF and video from static fields of Dia24, displays them, and counts down
 * Dia24.timePause seconds before replacing itself with M2. The countdown started in onCreateView
 * and any countdown restarted by the resume button share isPaused, isCanceled and timeRemaining.
 * Each tick checks the two flags, so pause, info, skip and onPause stop the running timer, and
 * timeRemaining lets resume continue from where it stopped. All navigation goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by resume; a
     * running countdown reads it on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons when leaving this screen and cleared by resume; like
     * isPaused, it makes a ticking countdown cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; resume restarts the countdown from
     * this value. It stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Toma los datos del ejercicio desde Dia24
        ejercicio0Name = Dia24.ejercicio01;
        ejercicioName = Dia24.ejercicio02;
        ejercicioDesc= Dia24.desc02;
        ejercicioGif = Dia24.gif02;
        ejercicioVideo = Dia24.video02;
        // Asigna los valores a tus views
        TextView ejercicioTitle = v.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into gifImageView; the animation is then started and stopped
        // separately through startAnimation and stopAnimation in the lifecycle methods and click
        // handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks ejer2, the second slot of the exercise strip, with the exercise icon tinted
        // color_rojo_dark.
        ImageView ejerImg = v.findViewById(R.id.ejer2);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImg.getLayoutParams();
        // The height is in pixels and is written onto the view's current LayoutParams object.
        params.height = 100;

        // Final copies let the anonymous listener below pass the exercise data to the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout parentLayout = v.findViewById(R.id.info);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // cancels at its next tick; the user continues with the resume button afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);


                startActivity(intent);
            }
        });

        // Obtener referencia al TextView
        TextView pauseText = v.findViewById(R.id.textPausa);

// Poner el texto que desees
        pauseText.setText(R.string.preparate);


        // Default preferences hold "voz" for spoken cues and "pito" for the whistle; every check
        // below treats an unset flag as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timePause is parsed as whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt( Dia24.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty toward the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // This TTSManager instance speaks every voice cue on this screen through initQueue.
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms for the first countdown.
        long durationInMillis = duration * 1000;
        ImageView cont = v.findViewById(R.id.pausa);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag; the running timer cancels itself at its next tick,
                // and timeRemaining keeps the last unpaused value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String cContext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cContext);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running countdown cancels itself at its next tick
                // instead of updating this screen after it has been replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Speaks ejercicio0Name, read from Dia24.ejercicio01, before loading M1.
                    String cContext = ejercicio0Name;
                    ttsManager.initQueue(cContext);
                }
                loadFragment(new M1());

            }
        });

        ImageView next = v.findViewById(R.id.right);
        next .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping the rest speaks the upcoming exercise name and goes straight to M2, the
                // same destination the countdown reaches when it finishes.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String cContext = ejercicioName;
                    ttsManager.initQueue(cContext);
                }

                loadFragment(new M2());

            }
        });

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String cContext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cContext);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume starts a new countdown from timeRemaining rather than from the full
                // duration; for example, paused at 12400 ms with timePause 30, it shows 12 and
                // progress 41 (12400 / 300).
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, this one loads M2 without a whistle
                        // or a spoken name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is created, with a 100 ms tick interval
        // and the full durationInMillis.
        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // This flag check on each tick is the only way the buttons and onPause stop this
                // timer.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Integer division shows whole seconds, so 12400 ms displays "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 yields a 0 to 100 percentage: with duration 30,
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // At the natural end, the optional whistle and the spoken exercise name announce
                // the next exercise before M2 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String cContext = ejercicioName;
                    ttsManager.initQueue(cContext);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown cancelled through onPause stays stopped until
        // resume is pressed.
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
        // Raising isPaused here stops the countdown while the fragment is not in the foreground,
        // and timeRemaining is kept for resume.
        gifImageView.stopAnimation();
        // Pausa el temporizador
        isPaused = true;
    }


    /**
     * Replaces the fragment in the host activity's content_main container; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
