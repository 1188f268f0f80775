/*
 * Runs a timed rest screen before the next exercise of the Dia10 plan, counting down
 * Dia10.timePause seconds and then replacing itself with M7. Exercise text and media come from
 * static fields of Dia10 when the view is created. The countdown timer, the pause, info and arrow
 * listeners, and onPause share the isPaused, isCanceled and timeRemaining fields. Any of them sets
 * a flag, and the running timer cancels itself on its next tick. The continuar button starts a new
 * timer from the last recorded timeRemaining. Spoken prompts and the whistle are gated by the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M7;

public class P7 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds. It sets the timer span and is also the base of the progress
     * divisor.
     */
    private int duration;

    // Variable para almacenar el tiempo restante cuando se pausa la cuenta regresiva
    private long timeRemaining = 0L;
    private TTSManager ttsManager = null;
    // Variable para indicar si la cuenta regresiva está en pausa o no
    private boolean isPaused = false;
    /**
     * Set only when the arrows navigate away. Every tick checks it together with isPaused, so
     * either flag stops the countdown.
     */
    private boolean isCanceled = false;
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is spoken only when the left arrow goes back to M6. The other four values
        // describe the exercise shown on this screen.
        ejercicio0Name = Dia10.ejercicio06;
        ejercicioName = Dia10.ejercicio07;
        ejercicioDesc = Dia10.desc07;
        ejercicioGif = Dia10.gif07;
        ejercicioVideo = Dia10.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide only loads the GIF here. The animation is started and stopped by onStart, onStop,
        // onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this screen's marker icon with the dark red colour. The height of 100 is in
        // pixels, because LayoutParams heights are raw pixels.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        int iconColorResId = R.color.color_rojo_dark;
        int iconColor = ContextCompat.getColor(getContext(), iconColorResId);
        ejer7.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        // Local copies so the anonymous info listener can capture them as effectively final
        // values.
        String titu = ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown through the flag. When the user
                // comes back, the timer stays stopped until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                // Create an intent to start the activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Add the variables as extras to the intent
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                // Start the activity
                startActivity(intent);

            }
        });


        TextView txtPausa = (TextView) view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);
        // Read inside each listener, so a preference changed while the screen is open takes effect
        // on the next click or on timer finish.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia10.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag. The timer notices it within one 100 ms tick and
                // cancels, leaving timeRemaining at its last recorded value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running countdown cancel on its next tick instead of
                // updating views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn=ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn=ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M7());
            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener( new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                // Resumes with a fresh timer, because the earlier one cancelled itself. It starts
                // from timeRemaining, the last value a running tick stored.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration times 10, which gives a 0–100 scale of time
                            // left. For example, with a duration of 20 and 5000 ms left, 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Stored on every active tick, so a later pause can resume from here.
                            timeRemaining = millisUntilFinished;
                        }else{
                            this.cancel();
                        }

                    }


                    @SuppressLint("SetTextI18n")
                    public void onFinish() {
                        // A resumed countdown moves straight to M7, without the whistle or the
                        // spoken name that the first timer plays.
                        loadFragment(new M7());

                    }
                }.start();
            }
        });




        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // Plays the whistle and speaks the upcoming exercise name, then empties the bar
                // and moves to M7.
                if(sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getContext());}
                if(sharedPref.getBoolean("voz", true)){
                    String sn=ejercicioName;
                    ttsManager.initQueue(sn);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());


            }
        }.start();



        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continuar is
        // tapped.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when the
        // detail activity opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever occupies content_main in the host activity for the given fragment.
        // commit() schedules the change rather than running it at once.
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }



}
