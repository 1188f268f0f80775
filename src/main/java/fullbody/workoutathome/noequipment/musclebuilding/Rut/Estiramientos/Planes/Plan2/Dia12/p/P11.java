/*
 * Runs the rest countdown before the exercise stored in Dia12's ejercicio11, desc11, gif11 and
 * video11 fields. It shows that exercise and counts down Dia12.timePause seconds, updating a timer
 * text and a flipped progress bar every 100 ms. When the count ends, whistle and speech play as
 * the "pito" and "voz" preferences allow, and content_main is replaced with a new M11. Left goes
 * to a new M10 and right jumps straight to M11. Pause and continue work through the shared
 * isPaused, isCanceled and timeRemaining fields: raising a flag makes the running timer cancel
 * itself, and continue builds a new timer from the remaining milliseconds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest; also divides the remaining milliseconds into a 0 to 100 progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so that a pending timer cannot navigate after the
     * screen has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick; the continue button restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds Dia12.ejercicio10 and is announced when going back; ejercicioName is
     * announced when moving forward.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio10;
        ejercicioName = Dia12.ejercicio11;
        ejercicioDesc = Dia12.desc11;
        ejercicioGif = Dia12.gif11;
        ejercicioVideo = Dia12.video11;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this step's marker icon, ejer11, with the dark red tint.
        ImageView myImageView = (ImageView) root.findViewById(R.id.ejer11);
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        myImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        myImageView.getLayoutParams().height = 100;

        // Captured as finals for the detail listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout myDetail = (LinearLayout) root.findViewById(R.id.info);
        // Starts the detail screen with the title, description, GIF and video as extras, and first
        // stops both the GIF and the countdown.
        myDetail.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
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

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw here, before any timer is created.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // The speech helper is initialised with the context before any initQueue call in the timer
        // or listeners.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: with duration 20 the timer lasts 20000 ms; at 5000 ms left the text reads 5 and
        // progress is 5000 / 200 = 25.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full pause
                    int progress =(int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Paused or canceled: the timer stops itself instead of updating, leaving
                    // timeRemaining at the last shown value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true when unset, so whistle and voice play unless
                // turned off.
                if(sharedPref.getBoolean("pito",true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        ImageView myImageViewPause = (ImageView) root.findViewById(R.id.pausa);
        myImageViewPause.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag takes effect at the timer's next tick; the GIF stops at once.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause );
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView myImageViewLeft = (ImageView) root.findViewById(R.id.left);
        myImageViewLeft.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                // Raising both flags keeps the running timer from reaching onFinish and loading
                // M11 after M10 has been shown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicio0Name);
                loadFragment(new M10());
            }
        });

        ImageView myImageViewRight = (ImageView) root.findViewById(R.id.right);
        myImageViewRight.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                // Ends the rest early with the same announcement as a natural finish, but without
                // the whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicioName);
                loadFragment(new M11());
            }
        });

        ImageView myImageViewContinuar = (ImageView) root.findViewById(R.id.continuar);
        myImageViewContinuar.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The original timer is not restarted; a second timer runs from the saved
                // milliseconds and checks the same flags, so pause and navigation stop it too.
                CountDownTimer resumedTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress =(int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes straight to M11 without whistle, speech or zeroing the bar.
                        loadFragment(new M11());
                    }
                };
                resumedTimer.start();
            }
        });
        countDownTimer.start();
        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resumes only the animation; a countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps content_main for the given fragment with a replace and commit; it needs an attached
     * activity because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
