/*
 * Runs a timed pause screen before an exercise. It reads the exercise's name, description, GIF,
 * video and the pause length from static fields of Dia08 and shows them. It then starts a
 * countdown that refreshes a seconds label and a progress bar every 100 ms. No timer is kept in a
 * field; buttons and lifecycle callbacks stop a timer only through the shared flags isPaused and
 * isCanceled, which each tick checks. timeRemaining hands the last remaining time to the timer
 * that the continue button starts. A finished timer or the right button replaces this fragment
 * with M8, the left button with M7, and the "voz" and "pito" preferences gate the spoken and
 * whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.exercise.M8;

//E08
public class ExercisePauseFragment8 extends Fragment {

    /**
     * Name of the exercise before this one (Dia08.ejercicio07), spoken by the left button; the
     * other four fields describe the exercise this pause leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These two flags are the only way to stop a running countdown: each timer tests both on every
     * tick and cancels itself if either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Last remaining time in milliseconds recorded by an active tick; continuar starts a new timer
     * from it. It stays 0 until the first tick sets it, so a timer started before then begins at
     * zero.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Recibir datos
        ejercicio0Name = Dia08.ejercicio07;
        ejercicioName = Dia08.ejercicio08;
        ejercicioDesc = Dia08.desc08;
        ejercicioGif = Dia08.gif08;
        ejercicioVideo = Dia08.video08;

        //Nombre ejercicio
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejerImg = (ImageView) view.findViewById(R.id.ejer8);

        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejerImg.getLayoutParams().height = 100;

        // Effectively final local copies, taken after the fields were filled, for the info
        // listener below to capture.
        String ejercicioName = this.ejercicioName;
        String ejercicioDesc = this.ejercicioDesc;
        String ejercicioGif = this.ejercicioGif;
        String ejercicioVideo = this.ejercicioVideo;

        // Detalles del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting isPaused makes the countdown cancel on its next tick. onStart restarts
                // the GIF on return, but nothing clears isPaused there, so the countdown stays
                // stopped until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicioName);
                myIntent.putExtra("desc", ejercicioDesc);
                myIntent.putExtra("gif", ejercicioGif);
                myIntent.putExtra("video", ejercicioVideo);
                startActivity(myIntent);
            }
        });

        //Nombre de la pausa
        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos los segundos de la pausa
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks from the opposite end as the remaining time falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Texto A Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, parsed from Dia08.timePause with parseInt, which throws
        // NumberFormatException on non-numeric text. For example, 30 gives 30000 ms here.
        long millisUntilFinished;
        millisUntilFinished = duration * 1000;

        //Pausa
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // Tapping pause only sets the flag; the timer notices it on its next tick and cancels
        // there.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar gif
                gifImageView.stopAnimation();
                //Pausar countdown
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //Text to speech retos
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }

            }
        });

        //Icon anterior ejercicio
        ImageView left = (ImageView) view.findViewById(R.id.left);

        //BACK
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Anular datos del countdown
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than counting on after this fragment is replaced.
                isCanceled = true;

                //TEXTO A VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }

                Fragment fragment = null;
                fragment = new M7();
                // Goes back to the timer of the previous exercise, M7.
                loadFragment(fragment);
            }
        });

        //Icon para siguiente ejercicio
        ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Para countdown
                isPaused = true;
                isCanceled = true;

                //TEXTO A VOZ
                if (sharedPref.getBoolean("voz", true)) {

                    ////Text to speech ejercicios
                    String txt = ExercisePauseFragment8.this.ejercicioName;
                    // The qualified field is read because a local of the same name shadows it in
                    // onCreateView; both hold the same value.
                    ttsManager.initQueue(txt);
                }

                //Siguiente ejercicio
                Fragment fragment = null;
                fragment = new M8();

                loadFragment(fragment);
            }
        });


        //Icon para continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    //Text to speech retos
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks pass the check. This timer
                // resumes from timeRemaining, not from the full duration.
                isPaused = false;
                isCanceled = false;

                long millisUntilFinished;
                millisUntilFinished = timeRemaining ;

                //Countdown
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration is still the whole pause, so the bar shows the share of the
                            // full pause left, not of the resumed span.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle and speaks nothing; it
                    // only loads M8.
                    public void onFinish() {
                        //Siguiente iteracion
                        Fragment fragment = null;
                        fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //Countdown
        new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds left, truncated: 15900 ms shows "15".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the whole pause: with duration 30, 15000
                    // ms gives 15000 / 300 = 50 and 30000 gives 100. duration must be nonzero
                    // here, since it is the divisor.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached once a button or onPause has set a flag; this is the point where the
                    // timer actually stops.
                    cancel();

                }
            }

            public void onFinish() {
                //Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" is stored as false; a missing key counts as
                    // true.
                    SoundPool.playWhistle(getContext());
                }
                //TEXTO A VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    //Text to speech ejercicios
                    String txt = ExercisePauseFragment8.this.ejercicioName;
                    ttsManager.initQueue(txt);
                }
                // Resetting the bar to empty before the fragment is replaced.
                progressBar.setProgress(0);

                //Siguiente ronda
                Fragment fragment = null;
                fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, but leaves isPaused
        // unchanged.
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
        // The flag stops the countdown once the fragment leaves the foreground; only continuar
        // starts counting again.
        isPaused = true;
        // Pausa el GifImageView cuando se pausa el Fragment
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this must run while the fragment is attached. The
        // fragment placed in R.id.content_main replaces whatever was there.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the FrameLayout with new Fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
