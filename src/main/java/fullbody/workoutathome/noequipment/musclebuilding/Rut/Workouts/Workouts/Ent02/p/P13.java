/*
 * Runs the countdown rest screen shown before exercise 13 of the Ent02 workout and then hands off
 * to the M13 fragment. Exercise data is read from static fields of Ent02Activity, and a timer of
 * timePause seconds starts as soon as the view is built. Pause, info and navigation clicks set the
 * shared isPaused/isCanceled flags, and the timer cancels itself on its next tick when either is
 * set. Continue starts a new timer from the last remaining time that was recorded. Each path to
 * another screen goes through loadFragment, which replaces the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M13;

public class P13 extends Fragment {

    /**
     * Rest length in seconds. It gives the timer's starting millis and also serves as the divisor
     * for the percentage shown on the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Tick callbacks check this flag and isCanceled, so setting either one stops whichever timer
     * is running on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Millis left at the most recent running tick. Continue resumes from this value, and it stays
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 12 is kept only so the left button can speak it.
        ejercicio0Name = Ent02Activity.ejercicio12;
        ejercicioName = Ent02Activity.ejercicio13;
        ejercicioDesc = Ent02Activity.desc13;
        ejercicioGif = Ent02Activity.gif13;
        ejercicioVideo = Ent02Activity.video13;

        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        //CONFIGURAR ANIMACION
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source from the string held in Ent02Activity.gif13.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //DIBUJO
        ImageView dibujo = (ImageView) view.findViewById(R.id.ejer13);
        dibujo.setImageResource(R.drawable.ic_ejercicios);
        dibujo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This is set on the layout params before the view is first laid out, so no separate
        // layout request is needed; the value is in pixels, not dp.
        dibujo.getLayoutParams().height = 100;

        //INFO
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Opening the details screen also pauses the countdown, because isPaused is set before the
        // activity starts.
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent actMostrar = new Intent(getContext(), DetailActCls.class);
                actMostrar.putExtra("titulo", titu);
                actMostrar.putExtra("desc", des);
                actMostrar.putExtra("gif", g);
                actMostrar.putExtra("video", v);
                startActivity(actMostrar);
            }
        });

        //MODO
        TextView modo = (TextView) view.findViewById(R.id.textPausa);
        modo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException if timePause is not a plain integer string, and
        // onCreateView would then fail.
        duration = Integer.parseInt(Ent02Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();//INSTANCIAR TTS
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened, so a 30 second pause gives 30000.
        long millisInFuture= duration*1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz",true) ) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused so the running timer stops before this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true) ) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // This goes to M12 without waiting for the timer, and the same pattern with M13
                // follows for the right button.
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true) ) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true) ) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // The resume point is taken from the field and not from the original length, so a
                // pause at 12.4 s left resumes at 12400 ms.
                long millisInFuture= timeRemaining;

                isPaused = false;
                isCanceled = false;

                // A new timer is created on every continue press, and the flags are cleared first
                // so it is not cancelled on its first tick.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With a 30 s pause and 12000 ms left, progress is 12000 / 300 = 40.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // After a resume, the finish only switches fragments; the whistle and spoken
                    // name play only at the end of the first timer.
                    public void onFinish() {

                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        //INICIAR AL PRINCIPIO
        new CountDownTimer(millisInFuture, 100) {
            // The 100 ms interval keeps timeRemaining accurate to about a tenth of a second for
            // later resumes.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 2900 ms left shows as 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The "pito" preference defaults to true, so the whistle plays unless it has been
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true) ) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is cleared here because the last tick can leave it above 0.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Animation restarts each time the fragment becomes visible, and onStop halts it again.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the flag, and the timer is not restarted
        // when the fragment comes back.
        isPaused = true;
    }

    /**
     * Requires the fragment to be attached, since getActivity() supplies the fragment manager. The
     * commit is asynchronous, so the swap happens after the current callback returns.
     */
    public void  loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
