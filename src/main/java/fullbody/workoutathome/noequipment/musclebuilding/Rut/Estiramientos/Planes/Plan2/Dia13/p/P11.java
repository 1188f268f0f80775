/*
 * Runs the pause screen that leads into the next exercise, driven by Dia13 data for that step and
 * the previous exercise's name. onCreateView fills in the title and animation, then starts a
 * countdown of Dia13.timePause seconds that refreshes a number and a circular bar every 100 ms.
 * When the time is up it may whistle and speak the exercise name, then puts M11 into content_main.
 * The pause, info, arrow and onPause paths set flags that the timer checks on each tick to cancel
 * itself, and the continue button restarts counting from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M11;

public class P11 extends Fragment {
    //Exercise Name
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private TextView textView;
    private int duration;  // pause length in seconds
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Each tick of either timer reads this and cancels the timer when it is true. The pause and
     * info buttons, the arrows and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Only the two arrows set this, and continue resets it with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds remaining at the last unpaused tick and is the starting point for a
     * resumed countdown. It is 0 before any tick runs.
     */
    private long timeRemaining = 0;




    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Exercise Data
        ejercicio0Name = Dia13.ejercicio10;
        ejercicioName = Dia13.ejercicio11;
        ejercicioDesc = Dia13.desc11;
        ejercicioGif = Dia13.gif11;
        ejercicioVideo = Dia13.video11;

        //Title
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer11 indicator as current, with a red tint and a 100 px height.
        ImageView ic = view.findViewById(R.id.ejer11);
        ic.setImageResource(R.drawable.ic_ejercicios);
        ic.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic.getLayoutParams().height = 100;


        // These values are copied into finals so the info listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this the countdown stays stopped even when the user returns, because only
                // continue clears isPaused, while onStart only restarts the animation.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        //Texto de Pausa
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        //Progress circulo
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // Rotated by 180 degrees so the ring empties from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Total pause in milliseconds, for example 20 s gives 20000.
        final long timePauseMillis = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer cancels on its following tick, and timeRemaining keeps the value from
                // the tick before that.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String textLline = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textLline);
                }

            }
        });


        //Cambiar ejercicio
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled along with isPaused halts the current countdown before the
                // screen is swapped.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back goes to M10 and speaks the previous name, while forward skips to M11 right
                // away and speaks the upcoming name.
                Fragment fragment = new M10();
                loadFragment(fragment);


            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);


            }
        });


        //Botón de continuar
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String textLline = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textLline);
                }

                // The flags are reset first, because a timer started with them still true would
                // cancel on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeTime = timeRemaining; // Tiempo a partir del cual quieres reanudar el contador
                new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            this.cancel();  // Detiene el contador si está en pausa
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining milliseconds to 100 down to 0. With duration
                            // 20, 20000 / 200 = 100 at the start and 5000 / 200 = 25 with 5 s
                            // left.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    public void onFinish() {
                        // The resumed timer moves on to M11 without the whistle or spoken name
                        // that the first timer gives.
                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });



        // This timer runs from view creation, before the user taps anything.
        new CountDownTimer(timePauseMillis, 100) {


            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    this.cancel();  // Detiene el contador si está en pausa
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            public void onFinish() {
                // Both the whistle and the voice stay on unless "pito" or "voz" was saved as
                // false.
                if(sharedPref.getBoolean("pito", true)){
                    //play pitido
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Forces the ring to empty at the finish, whatever the last tick set.
                progressBar.setProgress(0);

                Fragment fragment = new M11();
                loadFragment(fragment);

            }
        }.start();



        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs again whenever the fragment becomes visible, such as after DetailActCls closes.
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

        // Leaving the foreground also stops the countdown, which includes being replaced by
        // loadFragment.
        isPaused = true;

    }

    /**
     * Puts the given fragment into content_main, replacing what is there. It relies on getActivity
     * being non-null, so it only works while attached, and the commit is carried out later rather
     * than at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
