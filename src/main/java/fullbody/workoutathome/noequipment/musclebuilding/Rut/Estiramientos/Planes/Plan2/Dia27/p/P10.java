/*
 * Runs the timed rest screen shown before the exercise whose name, description, gif and video come
 * from the static Dia27 fields ejercicio10, desc10, gif10 and video10, counting down
 * Dia27.timePause seconds on a text view and a progress bar. The button listeners and up to two
 * CountDownTimer instances share the isPaused, isCanceled and timeRemaining fields. Buttons set
 * the flags, and a running timer cancels itself on its next tick when either flag is set. Each
 * tick stores the milliseconds left, so the continue button can start a new timer from that point.
 * A finished countdown or the right arrow hands the container to M10, and the left arrow loads M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M9;

public class P10 extends Fragment {
    /**
     * Rest length in whole seconds, also used to scale remaining milliseconds to a 0–100 progress
     * value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    //GifImageView
    private GifImageView gifImageView;
    //SharedPreferences
    private SharedPreferences sharedPref ;
    //Text To Speech
    private TTSManager ttsManager = null;
    //Tts Izquierda Derecha
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by the pause, info and arrow buttons and by onPause; read on every tick so the running
     * timer cancels itself; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before the fragment is switched; either flag alone stops
     * a timer at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it starts at 0, so pressing continue before
     * any tick passes 0 as the new timer's length.
     */
    private long timeRemaining =0;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name spoken when the left arrow loads M9, while ejercicioName is
        // spoken for M10.
        ejercicio0Name= Dia27.ejercicio09;
        ejercicioName= Dia27.ejercicio10;
        ejercicioDesc= Dia27.desc10;
        ejercicioGif = Dia27.gif10;
        ejercicioVideo = Dia27.video10;
        TextView tv =rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        //foto
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView image3  = rootView.findViewById(R.id.ejer10);
        image3.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 marker dark red and sets its layout height to 100 pixels.
        image3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image3.getLayoutParams().height=100;

        //button to more info
        final String  ejercicioNamePopup =ejercicioName;
        final String ejercicioDescPopup =  ejercicioDesc;
        final String ejercicioGifPopup =  ejercicioGif;
        final String ejercicioVideoPopup =  ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses, so the countdown cancels at its next tick
                // and can be resumed with continue.
                gifImageView.stopAnimation();
                isPaused=true;
                // The detail activity receives the captured name, description, gif and video under
                // the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicioNamePopup);
                intent.putExtra("desc",ejercicioDescPopup);
                intent.putExtra("gif",ejercicioGifPopup);
                intent.putExtra("video",ejercicioVideoPopup);
                startActivity(intent);

            }
        });
        TextView textoEnd =rootView.findViewById(R.id.textPausa);
        textoEnd.setText(R.string.preparate);
        //Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Put time duration
        duration = Integer.parseInt(Dia27.timePause);
        progressBar =rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it mirrored as its value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        //Text To Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds for the first timer, e.g. a timePause of "15" gives 15000; a
        // non-numeric timePause makes parseInt above throw NumberFormatException.
        final long progresoDuration =duration*1000;
        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                // Spoken cues are on by default; only a stored false for "voz" silences them.
                if( sharedPref.getBoolean("voz", true)) {
                    String myText1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myText1);
                }
            }
        });
        //ejercicio izquierda
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true;
                // Both flags are set before switching, so a running timer cancels itself at its
                // next tick.
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M9());
            }
        });
        //ejercicio derecha
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true;
                // Skips the rest of the pause and goes straight to M10, announcing ejercicioName
                // first.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M10());
            }
        });
        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( sharedPref.getBoolean("voz", true)) {
                    String myText1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myText1);
                }
                gifImageView.startAnimation();
                //Timer
                isPaused =false;
                // Resumes by clearing both flags and starting a fresh timer from the milliseconds
                // stored at the last tick, e.g. pausing at 6400 ms left restarts from 6400.
                isCanceled = false;
                long newDuration= timeRemaining ;
                // This timer's finish loads M10 without the whistle or the spoken name that the
                // first timer's finish gives.
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(""+millisUntilFinished / 1000);
                            int progress;
                            // With duration 20 the divisor is 200, so 6400 ms left gives progress
                            // 32.
                            progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Cuando termine
                    @Override
                    public void onFinish() {
                        //si llega a cero va cambiar de fragment
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        //TIMER
        new CountDownTimer(progresoDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // No reference to this timer is kept, so each tick checks the shared flags and
                // cancels itself, leaving timeRemaining at the value where continue resumes.
                if (isPaused||isCanceled){
                    cancel();
                }else {
                    // Integer division floors the seconds shown: 9999 ms left displays 9, and the
                    // last second displays 0.
                    textView.setText(""+millisUntilFinished / 1000);
                    int progress;
                    // With duration 10 the divisor is 100, so 7500 ms left sets progress 75.
                    progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            // Cuando termine
            @Override
            public void onFinish() {
                //Pito
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" is stored false.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Empties the bar before M10 replaces this fragment, since the last tick may have
                // left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused is left as it was, so a countdown stopped by onPause
        // stays stopped until continue is pressed.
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
        // Leaving the foreground sets isPaused, which makes the running timer cancel at its next
        // tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of the activity's content_main container; getActivity() must be
        // non-null, so the fragment has to be attached when a button is pressed or a timer
        // finishes.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
