/*
 * Runs the timed rest screen shown before the exercise whose name, description, gif and video come
 * from the static Dia27 fields ejercicio11, desc11, gif11 and video11, counting down
 * Dia27.timePause seconds on a text view and a progress bar. The listeners and up to two
 * CountDownTimer instances share isPaused, isCanceled and timeRemaining. Any set flag makes the
 * running timer cancel itself on its next tick, and each tick records the milliseconds left for
 * the continue button to resume from. A finished countdown or the right arrow hands the container
 * to M11, and the left arrow returns to M10.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M11;

public class P11 extends Fragment {
    /**
     * Rest length in whole seconds; also the base of the divisor that turns remaining milliseconds
     * into a 0–100 progress value.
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
     * Raised by pause, info, the arrows and onPause, and cleared only by continue; every tick
     * reads it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons right before the fragment is replaced.
     */
    private boolean isCanceled =false;
    /**
     * Milliseconds left at the last tick that ran; still 0 if continue is pressed before the first
     * tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds Dia27.ejercicio10, the name spoken when the left arrow loads M10.
        ejercicio0Name=Dia27.ejercicio10;
        ejercicioName=Dia27.ejercicio11;
        ejercicioDesc=Dia27.desc11;
        ejercicioGif = Dia27.gif11;
        ejercicioVideo = Dia27.video11;
        TextView tv =rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        //foto
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        final ImageView image3  = rootView.findViewById(R.id.ejer11);
        image3.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer11 marker dark red and sets its layout height to 100 pixels.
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
                // The info button stops the gif and pauses, so the countdown cancels while the
                // detail activity is shown.
                gifImageView.stopAnimation();
                isPaused=true;
                // Extras are keyed titulo, desc, gif and video and carry the values captured when
                // the view was built.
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
        // The 180-degree rotation draws the progress bar mirrored.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        //Text To Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Whole seconds to milliseconds, e.g. a timePause of "30" gives 30000; parseInt above
        // throws NumberFormatException if timePause is not a decimal integer.
        final long progresoDuration =duration*1000;
        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                // Voice prompts stay on unless "voz" is stored as false.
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
                // Setting both flags before the switch makes a running timer cancel itself at its
                // next tick.
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M10());
            }
        });
        //ejercicio derecha
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true;
                // Skips the remaining rest and loads M11 after announcing ejercicioName.
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M11());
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
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isCanceled=false;
                // Resumes from the last recorded value, e.g. pausing with 4500 ms left restarts
                // the countdown at 4500.
                long newDuration= timeRemaining;
                // When this timer finishes it loads M11 without the whistle or spoken name.
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled){
                            cancel();
                        }else {
                            textView.setText(""+millisUntilFinished / 1000);
                            int progress;
                            // With duration 15 the divisor is 150, so 4500 ms left gives progress
                            // 30.
                            progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Cuando termine
                    @Override
                    public void onFinish() {
                        //si llega a cero va cambiar de fragment
                        loadFragment(new M11());
                    }
                }.start();

            }
        });

        //TIMER
        new CountDownTimer(progresoDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // No reference to the timer is kept, so it stops itself here when either shared
                // flag is set.
                if (isPaused||isCanceled ){
                    cancel();
                }else {
                    // The shown seconds are floored by integer division: 2999 ms left displays 2.
                    textView.setText(""+millisUntilFinished / 1000);
                    int progress;
                    // With duration 30 the divisor is 300, so 12000 ms left sets progress 40.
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
                    // The whistle is skipped only when "pito" is stored false.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // The bar is set to 0 before M11 replaces this fragment, since the last tick may
                // have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown stays stopped until continue is pressed.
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
        // Moving out of the foreground pauses the countdown through the shared flag.
        isPaused =true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the activity's content_main container to the given fragment; this needs a non-null
        // getActivity(), so the fragment must still be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
