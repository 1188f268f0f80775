/*
 * Runs a timed rest screen before an exercise taken from Dia25's static fields. It shows that
 * exercise's title and GIF, counts down Dia25.timePause seconds on a text view and a progress bar,
 * then swaps in M8 through loadFragment. The flags isPaused and isCanceled are shared by the click
 * handlers, the lifecycle callbacks and each countdown timer; every timer checks them on each tick
 * and calls cancel() once either is set. timeRemaining keeps the last ticked value so the continue
 * button can start a fresh timer from that point. The arrows jump to M7 or M8, and the info panel
 * opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button, so a
     * stopped countdown stays stopped after the fragment comes back.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the view; it stays zero until the first such
     * tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name takes the seventh entry so the back arrow can announce it; every other
        // field comes from the eighth entry shown here.
        ejercicio0Name = Dia25.ejercicio07;
        ejercicioName = Dia25.ejercicio08;
        ejercicioDesc = Dia25.desc08;
        ejercicioGif = Dia25.gif08;
        ejercicioVideo = Dia25.video08;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImg = view.findViewById(R.id.ejer8);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        // Layout params height is in pixels, so this step's icon, tinted red just above, gets a
        // fixed height of 100 px.
        ViewGroup.LayoutParams layoutParams = ejerImg.getLayoutParams();
        layoutParams.height = 100; // Cambiar la altura



        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details sets isPaused first, so the countdown stops on its next tick; the
        // extras go under the keys titulo, desc, gif and video.
        info.setOnClickListener(view1 -> {
            // Detiene la animación del GIF y del ProgressBar
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            //add data un send
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);

        });


        TextView textAnuncio = view.findViewById(R.id.textPausa);
        textAnuncio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is plain integer text,
        // and the value must be above zero because duration * 10 is a divisor in every tick.
        duration = Integer.parseInt((Dia25.timePause));
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its fill drain from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Use a final variable for duration
        final long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops only the GIF and sets isPaused; the running timer sees the flag on its next
        // tick, and timeRemaining keeps the value from the last completed tick.
        pausa.setOnClickListener(view12 -> {
            gifImageView.stopAnimation();
            isPaused = true;


            if (sharedPref.getBoolean("voz", true)) {
                String speech = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(speech);
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        // Both arrows set isCanceled as well as isPaused, so the running timer cancels instead of
        // reaching onFinish; the back arrow announces the previous exercise name.
        leftArrow.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nombreDis = ejercicio0Name;
                ttsManager.initQueue(nombreDis);
            }

            Fragment fragment = new M7();
            loadFragment(fragment);
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(v2 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nombreDis = ejercicioName;
                ttsManager.initQueue(nombreDis);
            }
            Fragment fragment = new M8();
            loadFragment(fragment);
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and builds a new timer for timeRemaining ms rather than
        // reusing the old one; its onFinish goes straight to M8, without the whistle or spoken
        // name the first timer gives.
        continuar.setOnClickListener(view13 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String speech = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(speech);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;


            final long timeRemaining = this.timeRemaining;
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Cancelar el temporizador si isCanceled es verdadero
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining ms are scaled to a 0 to 100 range: with duration 30, 30000 /
                        // 300 = 100 at the start and 15000 / 300 = 50 halfway.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        P8.this.timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    Fragment fragment = new M8();
                    loadFragment(fragment);

                }
            };
            countDownTimer.start();
        });

        // This first timer starts as soon as the view is built, counting durationMillis with a
        // tick requested every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 2950 ms remaining shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    P8.this.timeRemaining = millisUntilFinished;
                }
            }

            // On completion the whistle ("pito") and the spoken name ("voz") both play unless
            // those preferences are stored as false. The bar is then emptied and M8 replaces this
            // fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreDis = ejercicioName;
                    ttsManager.initQueue(nombreDis);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        };
        countDownTimer.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF and leaves isPaused as it is, so a countdown stopped in
        // onPause resumes only when continue is pressed.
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
        // Going to the background sets isPaused, so the running timer calls cancel() on its next
        // tick.
        isPaused = true;
    }


    // metodo para pasar entre fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this works only while the fragment is attached;
        // replace swaps this fragment out of content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
