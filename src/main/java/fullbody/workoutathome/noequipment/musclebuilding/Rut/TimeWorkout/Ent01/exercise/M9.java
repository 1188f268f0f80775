package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.pause.PauseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p.P9;

public class M9 extends Fragment {

   private GifImageView gifImageView;
   private SharedPreferences sharedPref;
   private int duration;
   private ProgressBar progressBar;
   private TextView textView;
   private TTSManager ttsManager = null;
   private boolean isPaused = false;
   private boolean isCanceled = false;
   private long timeRemaining = 0;
   String ejercicio,desc,gif,video,ejercicioNext;

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

      ejercicio = Time01Act.ejercicio09;
      desc = Time01Act.desc09;
      gif = Time01Act.gif09;
      video = Time01Act.video09;
      ejercicioNext = Time01Act.ejercicio10;

      TextView titulo = view.findViewById(R.id.titulo);
      titulo.setText(ejercicio);

      gifImageView = view.findViewById(R.id.gifImageView);
      Glide.with(this).load(gif).into(gifImageView);

      String textDetailExPlayer = ejercicio;
      String descDetailExPlayer = desc;
      String gifDetailExPlayer  = gif;
      String videoDetailExPlayer = video;

      ImageView ejer = view.findViewById(R.id.ejer9);
      ejer.setImageResource(R.drawable.ic_tool_8);

      int heightInDp = 100;
      ejer.getLayoutParams().height = heightInDp;

      LinearLayout info = view.findViewById(R.id.info);
      info.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);

            intent.putExtra("titulo", textDetailExPlayer);
            intent.putExtra("desc", descDetailExPlayer);
            intent.putExtra("gif", gifDetailExPlayer);
            intent.putExtra("video", videoDetailExPlayer);

            startActivity(intent);
         }
      });

      sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
      duration = Integer.parseInt(Time01Act.timeSerie);

      ImageView continuar = view.findViewById(R.id.continuar);
      continuar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long timeLeft = timeRemaining;
            CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
               @Override
               public void onTick(long millisUntilFinished) {
                  if(!isPaused && !isCanceled){
                     String time = String.valueOf(millisUntilFinished / 1000);
                     textView.setText(time);

                     int remainingTime = (int) (millisUntilFinished / (duration*10));
                     progressBar.setProgress(remainingTime);

                     timeRemaining = millisUntilFinished;
                  }
                  else {
                     cancel();
                  }
               }

               @Override
               public void onFinish() {
                  onCountdownFinish();
               }
            };
            countDownTimer.start();

            if (sharedPref.getBoolean("voz", true)) {
               String text = getResources().getString(R.string.sn_weiter);
               ttsManager.initQueue(text);
            }

         }
      });

      ImageView pausa = view.findViewById(R.id.pausa);
      pausa.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
               String text = getResources().getString(R.string.sn_pause);
               ttsManager.initQueue(text);
            }
            isPaused = true;

         }
      });

      ImageView left = view.findViewById(R.id.left);
      left.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
               String text = getResources().getString(R.string.pausa);
               String text2 = ejercicio;

               ttsManager.initQueue(text + text2);
            }

            P9 fragment = new P9();
            loadFragment(fragment);
         }
      });

      ImageView right = view.findViewById(R.id.right);
      right.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
               String text = getResources().getString(R.string.pausa);
               String text2 = ejercicioNext;

               ttsManager.initQueue(text + text2);
            }

            PauseFragment10 fragment = new PauseFragment10();
            loadFragment(fragment);

         }
      });

      progressBar = view.findViewById(R.id.progressBar);
      progressBar.setRotation(180);
      textView = view.findViewById(R.id.timer);

      ttsManager = new TTSManager();
      ttsManager.init(getContext());

      long timeRemaining = duration * 1000;
      CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
         @Override
         public void onTick(long millisUntilFinished) {
            if(!isPaused && !isCanceled){
               String time = String.valueOf(millisUntilFinished / 1000);
               textView.setText(time);

               int remainingTime = (int) (millisUntilFinished / (duration*10));
               progressBar.setProgress(remainingTime);

               M9.this.timeRemaining = millisUntilFinished;
            }
            else {
               cancel();
            }
         }

         @Override
         public void onFinish() {
            onCountdownFinish();
         }
      };
      countDownTimer.start();

      return view;
   }

   @Override
   public void onStart() {
      super.onStart();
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
      isPaused = true;
   }

   private void onCountdownFinish() {
      progressBar.setProgress(0);

      if (sharedPref.getBoolean("pito", true)) {
         SoundPool.playWhistle(getContext());
      }

      if (sharedPref.getBoolean("voz", true)) {
         String text = getResources().getString(R.string.pausa);
         String text2 = ejercicioNext;

         ttsManager.initQueue(text + text2);

      }

      PauseFragment10 fragment = new PauseFragment10();
      loadFragment(fragment);


   }

   public void loadFragment( Fragment fragment) {
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.content_main, fragment);
      transaction.commit();
   }
}
